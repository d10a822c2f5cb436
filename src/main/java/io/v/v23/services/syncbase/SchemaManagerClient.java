package io.v.v23.services.syncbase;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of a database's schema metadata.
 */
public interface SchemaManagerClient {
    /**
     * Returns the database's schema metadata; fails when none is set.
     */
    @CheckReturnValue
    ListenableFuture<SchemaMetadata> getSchemaMetadata(VContext _context);

    /**
     * @deprecated Use {@link #getSchemaMetadata(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<SchemaMetadata> getSchemaMetadata(VContext _context, Options _opts);

    /**
     * Returns the database's schema metadata; fails when none is set.
     */
    @CheckReturnValue
    ListenableFuture<SchemaMetadata> getSchemaMetadata(VContext _context, RpcOptions _opts);

    /**
     * Replaces the database's schema metadata.
     */
    @CheckReturnValue
    ListenableFuture<Void> setSchemaMetadata(VContext _context, SchemaMetadata metadata);

    /**
     * @deprecated Use {@link #setSchemaMetadata(VContext, SchemaMetadata, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> setSchemaMetadata(VContext _context, SchemaMetadata metadata, Options _opts);

    /**
     * Replaces the database's schema metadata.
     */
    @CheckReturnValue
    ListenableFuture<Void> setSchemaMetadata(VContext _context, SchemaMetadata metadata, RpcOptions _opts);
}
