package io.v.v23.services.groups;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectClient;

import java.util.List;

import javax.annotation.CheckReturnValue;

public interface GroupClient extends GroupReaderClient, ObjectClient {

    // Create creates a new group with the given permissions and entries.
    @CheckReturnValue
    ListenableFuture<Void> create(VContext context, Permissions perms, List<BlessingPatternChunk> entries);

    // Create creates a new group with the given permissions and entries.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> create(VContext context, Permissions perms, List<BlessingPatternChunk> entries, Options opts);

    // Create creates a new group with the given permissions and entries.
    @CheckReturnValue
    ListenableFuture<Void> create(VContext context, Permissions perms, List<BlessingPatternChunk> entries, RpcOptions opts);

    // Delete deletes this group.
    @CheckReturnValue
    ListenableFuture<Void> delete(VContext context, String version);

    // Delete deletes this group.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> delete(VContext context, String version, Options opts);

    // Delete deletes this group.
    @CheckReturnValue
    ListenableFuture<Void> delete(VContext context, String version, RpcOptions opts);

    // Add adds entry to the group.
    @CheckReturnValue
    ListenableFuture<Void> add(VContext context, BlessingPatternChunk entry, String version);

    // Add adds entry to the group.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> add(VContext context, BlessingPatternChunk entry, String version, Options opts);

    // Add adds entry to the group.
    @CheckReturnValue
    ListenableFuture<Void> add(VContext context, BlessingPatternChunk entry, String version, RpcOptions opts);

    // Remove removes entry from the group.
    @CheckReturnValue
    ListenableFuture<Void> remove(VContext context, BlessingPatternChunk entry, String version);

    // Remove removes entry from the group.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> remove(VContext context, BlessingPatternChunk entry, String version, Options opts);

    // Remove removes entry from the group.
    @CheckReturnValue
    ListenableFuture<Void> remove(VContext context, BlessingPatternChunk entry, String version, RpcOptions opts);

}
