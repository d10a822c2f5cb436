package io.v.v23.services.syncbase;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.services.watch.GlobWatcherClient;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.VdlAny;
import io.v.v23.vdl.VdlOptional;

import java.util.List;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of a database: its own methods, plus the permissions, watch, syncgroup, blob,
 * schema and conflict resolution methods of the interfaces it embeds.
 */
public interface DatabaseClient extends ObjectClient, GlobWatcherClient, DatabaseWatcherClient,
        SyncgroupManagerClient, BlobManagerClient, SchemaManagerClient, ConflictManagerClient {
    /**
     * Creates the database with the given schema metadata (none when absent) and permissions; fails if
     * it exists.
     */
    @CheckReturnValue
    ListenableFuture<Void> create(VContext _context, VdlOptional<SchemaMetadata> metadata, Permissions perms);

    /**
     * @deprecated Use {@link #create(VContext, VdlOptional, Permissions, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> create(VContext _context, VdlOptional<SchemaMetadata> metadata, Permissions perms, Options _opts);

    /**
     * Creates the database with the given schema metadata (none when absent) and permissions; fails if
     * it exists.
     */
    @CheckReturnValue
    ListenableFuture<Void> create(VContext _context, VdlOptional<SchemaMetadata> metadata, Permissions perms, RpcOptions _opts);

    /**
     * Destroys the database with everything it holds.
     */
    @CheckReturnValue
    ListenableFuture<Void> destroy(VContext _context);

    /**
     * @deprecated Use {@link #destroy(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> destroy(VContext _context, Options _opts);

    /**
     * Destroys the database with everything it holds.
     */
    @CheckReturnValue
    ListenableFuture<Void> destroy(VContext _context, RpcOptions _opts);

    /**
     * Returns whether the database exists.
     */
    @CheckReturnValue
    ListenableFuture<Boolean> exists(VContext _context);

    /**
     * @deprecated Use {@link #exists(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Boolean> exists(VContext _context, Options _opts);

    /**
     * Returns whether the database exists.
     */
    @CheckReturnValue
    ListenableFuture<Boolean> exists(VContext _context, RpcOptions _opts);

    /**
     * Returns the ids of the collections the database holds (within batch {@code bh}, when given).
     */
    @CheckReturnValue
    ListenableFuture<List<Id>> listCollections(VContext _context, BatchHandle bh);

    /**
     * @deprecated Use {@link #listCollections(VContext, BatchHandle, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<List<Id>> listCollections(VContext _context, BatchHandle bh, Options _opts);

    /**
     * Returns the ids of the collections the database holds (within batch {@code bh}, when given).
     */
    @CheckReturnValue
    ListenableFuture<List<Id>> listCollections(VContext _context, BatchHandle bh, RpcOptions _opts);

    /**
     * Runs {@code query} with {@code params} (within batch {@code bh}, when given) and streams its
     * result rows.
     */
    ClientRecvStream<List<VdlAny>, Void> exec(VContext _context, BatchHandle bh, String query, List<VdlAny> params);

    /**
     * @deprecated Use {@link #exec(VContext, BatchHandle, String, List, RpcOptions)} instead.
     */
    @Deprecated
    ClientRecvStream<List<VdlAny>, Void> exec(VContext _context, BatchHandle bh, String query, List<VdlAny> params, Options _opts);

    /**
     * Runs {@code query} with {@code params} (within batch {@code bh}, when given) and streams its
     * result rows.
     */
    ClientRecvStream<List<VdlAny>, Void> exec(VContext _context, BatchHandle bh, String query, List<VdlAny> params, RpcOptions _opts);

    /**
     * Begins a batch and returns its handle.
     */
    @CheckReturnValue
    ListenableFuture<BatchHandle> beginBatch(VContext _context, BatchOptions bo);

    /**
     * @deprecated Use {@link #beginBatch(VContext, BatchOptions, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<BatchHandle> beginBatch(VContext _context, BatchOptions bo, Options _opts);

    /**
     * Begins a batch and returns its handle.
     */
    @CheckReturnValue
    ListenableFuture<BatchHandle> beginBatch(VContext _context, BatchOptions bo, RpcOptions _opts);

    /**
     * Commits the batch {@code bh} and ends it; fails for an unknown or ended batch.
     */
    @CheckReturnValue
    ListenableFuture<Void> commit(VContext _context, BatchHandle bh);

    /**
     * @deprecated Use {@link #commit(VContext, BatchHandle, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> commit(VContext _context, BatchHandle bh, Options _opts);

    /**
     * Commits the batch {@code bh} and ends it; fails for an unknown or ended batch.
     */
    @CheckReturnValue
    ListenableFuture<Void> commit(VContext _context, BatchHandle bh, RpcOptions _opts);

    /**
     * Aborts the batch {@code bh} and ends it; fails for an unknown or ended batch.
     */
    @CheckReturnValue
    ListenableFuture<Void> abort(VContext _context, BatchHandle bh);

    /**
     * @deprecated Use {@link #abort(VContext, BatchHandle, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> abort(VContext _context, BatchHandle bh, Options _opts);

    /**
     * Aborts the batch {@code bh} and ends it; fails for an unknown or ended batch.
     */
    @CheckReturnValue
    ListenableFuture<Void> abort(VContext _context, BatchHandle bh, RpcOptions _opts);

    /**
     * Pauses syncing the database with its peers.
     */
    @CheckReturnValue
    ListenableFuture<Void> pauseSync(VContext _context);

    /**
     * @deprecated Use {@link #pauseSync(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> pauseSync(VContext _context, Options _opts);

    /**
     * Pauses syncing the database with its peers.
     */
    @CheckReturnValue
    ListenableFuture<Void> pauseSync(VContext _context, RpcOptions _opts);

    /**
     * Resumes syncing the database with its peers.
     */
    @CheckReturnValue
    ListenableFuture<Void> resumeSync(VContext _context);

    /**
     * @deprecated Use {@link #resumeSync(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> resumeSync(VContext _context, Options _opts);

    /**
     * Resumes syncing the database with its peers.
     */
    @CheckReturnValue
    ListenableFuture<Void> resumeSync(VContext _context, RpcOptions _opts);
}
