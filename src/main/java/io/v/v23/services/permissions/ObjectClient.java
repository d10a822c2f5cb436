package io.v.v23.services.permissions;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.security.access.Permissions;
import io.v.v23.vdl.MultiReturn;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of an object whose access is controlled by Permissions; services that guard
 * their objects embed it.
 */
public interface ObjectClient {
    /**
     * Holds getPermissions' two results: perms from result position 0 and version from position 1.
     */
    @MultiReturn
    public static class GetPermissionsOut {
        // The object's current Permissions.
        public Permissions perms;
        // An opaque version of those Permissions, to pass back to setPermissions.
        public String version;
    }

    // SetPermissions replaces the object's Permissions. A non-empty version must be the current
    // one, as returned by getPermissions; an empty version sets them whatever the current one is.
    @CheckReturnValue
    ListenableFuture<Void> setPermissions(VContext context, Permissions perms, String version);

    // SetPermissions replaces the object's Permissions.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> setPermissions(VContext context, Permissions perms, String version, Options opts);

    // SetPermissions replaces the object's Permissions.
    @CheckReturnValue
    ListenableFuture<Void> setPermissions(VContext context, Permissions perms, String version, RpcOptions opts);

    // GetPermissions returns the object's Permissions and their version.
    @CheckReturnValue
    ListenableFuture<GetPermissionsOut> getPermissions(VContext context);

    // GetPermissions returns the object's Permissions and their version.
    @CheckReturnValue
    @Deprecated
    ListenableFuture<GetPermissionsOut> getPermissions(VContext context, Options opts);

    // GetPermissions returns the object's Permissions and their version.
    @CheckReturnValue
    ListenableFuture<GetPermissionsOut> getPermissions(VContext context, RpcOptions opts);
}
