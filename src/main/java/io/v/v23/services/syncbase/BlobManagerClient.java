package io.v.v23.services.syncbase;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientSendStream;
import io.v.v23.vdl.VdlUint64;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of a database's blobs: large values written and read as byte streams and named
 * by a {@link BlobRef}. Every call is addressed to the database's name.
 */
public interface BlobManagerClient {
    /**
     * Marks the blob br as complete; it can no longer be written.
     */
    @CheckReturnValue
    ListenableFuture<Void> commitBlob(VContext _context, BlobRef br);

    /**
     * @deprecated Use {@link #commitBlob(VContext, BlobRef, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> commitBlob(VContext _context, BlobRef br, Options _opts);

    /**
     * Marks the blob br as complete; it can no longer be written.
     */
    @CheckReturnValue
    ListenableFuture<Void> commitBlob(VContext _context, BlobRef br, RpcOptions _opts);

    /**
     * Creates a new, empty blob and returns its reference.
     */
    @CheckReturnValue
    ListenableFuture<BlobRef> createBlob(VContext _context);

    /**
     * @deprecated Use {@link #createBlob(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<BlobRef> createBlob(VContext _context, Options _opts);

    /**
     * Creates a new, empty blob and returns its reference.
     */
    @CheckReturnValue
    ListenableFuture<BlobRef> createBlob(VContext _context, RpcOptions _opts);

    /**
     * Deletes the blob br.
     */
    @CheckReturnValue
    ListenableFuture<Void> deleteBlob(VContext _context, BlobRef br);

    /**
     * @deprecated Use {@link #deleteBlob(VContext, BlobRef, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> deleteBlob(VContext _context, BlobRef br, Options _opts);

    /**
     * Deletes the blob br.
     */
    @CheckReturnValue
    ListenableFuture<Void> deleteBlob(VContext _context, BlobRef br, RpcOptions _opts);

    /**
     * Fetches the blob br to this database with the given priority, streaming its progress until the
     * blob is stored locally (at once when it already is).
     */
    ClientRecvStream<BlobFetchStatus, Void> fetchBlob(VContext _context, BlobRef br, VdlUint64 priority);

    /**
     * @deprecated Use {@link #fetchBlob(VContext, BlobRef, VdlUint64, RpcOptions)} instead.
     */
    @Deprecated
    ClientRecvStream<BlobFetchStatus, Void> fetchBlob(VContext _context, BlobRef br, VdlUint64 priority, Options _opts);

    /**
     * Fetches the blob br to this database with the given priority, streaming its progress until the
     * blob is stored locally (at once when it already is).
     */
    ClientRecvStream<BlobFetchStatus, Void> fetchBlob(VContext _context, BlobRef br, VdlUint64 priority, RpcOptions _opts);

    /**
     * Returns the size in bytes of the blob br.
     */
    @CheckReturnValue
    ListenableFuture<Long> getBlobSize(VContext _context, BlobRef br);

    /**
     * @deprecated Use {@link #getBlobSize(VContext, BlobRef, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Long> getBlobSize(VContext _context, BlobRef br, Options _opts);

    /**
     * Returns the size in bytes of the blob br.
     */
    @CheckReturnValue
    ListenableFuture<Long> getBlobSize(VContext _context, BlobRef br, RpcOptions _opts);

    /**
     * Streams the bytes of the blob br from the given offset to its end.
     */
    ClientRecvStream<byte[], Void> getBlob(VContext _context, BlobRef br, long offset);

    /**
     * @deprecated Use {@link #getBlob(VContext, BlobRef, long, RpcOptions)} instead.
     */
    @Deprecated
    ClientRecvStream<byte[], Void> getBlob(VContext _context, BlobRef br, long offset, Options _opts);

    /**
     * Streams the bytes of the blob br from the given offset to its end.
     */
    ClientRecvStream<byte[], Void> getBlob(VContext _context, BlobRef br, long offset, RpcOptions _opts);

    /**
     * Asks the database to keep the blob br locally, with the given rank among the blobs it may
     * evict.
     */
    @CheckReturnValue
    ListenableFuture<Void> keepBlob(VContext _context, BlobRef br, VdlUint64 rank);

    /**
     * @deprecated Use {@link #keepBlob(VContext, BlobRef, VdlUint64, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> keepBlob(VContext _context, BlobRef br, VdlUint64 rank, Options _opts);

    /**
     * Asks the database to keep the blob br locally, with the given rank among the blobs it may
     * evict.
     */
    @CheckReturnValue
    ListenableFuture<Void> keepBlob(VContext _context, BlobRef br, VdlUint64 rank, RpcOptions _opts);

    /**
     * Pins the blob br, so that the database keeps it locally.
     */
    @CheckReturnValue
    ListenableFuture<Void> pinBlob(VContext _context, BlobRef br);

    /**
     * @deprecated Use {@link #pinBlob(VContext, BlobRef, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> pinBlob(VContext _context, BlobRef br, Options _opts);

    /**
     * Pins the blob br, so that the database keeps it locally.
     */
    @CheckReturnValue
    ListenableFuture<Void> pinBlob(VContext _context, BlobRef br, RpcOptions _opts);

    /**
     * Opens a stream of bytes to append to the blob br, until the blob is committed.
     */
    ClientSendStream<byte[], Void> putBlob(VContext _context, BlobRef br);

    /**
     * @deprecated Use {@link #putBlob(VContext, BlobRef, RpcOptions)} instead.
     */
    @Deprecated
    ClientSendStream<byte[], Void> putBlob(VContext _context, BlobRef br, Options _opts);

    /**
     * Opens a stream of bytes to append to the blob br, until the blob is committed.
     */
    ClientSendStream<byte[], Void> putBlob(VContext _context, BlobRef br, RpcOptions _opts);

    /**
     * Unpins the blob br, so that the database may evict it.
     */
    @CheckReturnValue
    ListenableFuture<Void> unpinBlob(VContext _context, BlobRef br);

    /**
     * @deprecated Use {@link #unpinBlob(VContext, BlobRef, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> unpinBlob(VContext _context, BlobRef br, Options _opts);

    /**
     * Unpins the blob br, so that the database may evict it.
     */
    @CheckReturnValue
    ListenableFuture<Void> unpinBlob(VContext _context, BlobRef br, RpcOptions _opts);
}
