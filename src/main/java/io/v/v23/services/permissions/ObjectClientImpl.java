/*
 * Turns calls on the Object permissions interface into RPCs on one fixed name. Each method packs
 * its arguments with a parallel array of their types, starts a call through getClient, and maps
 * the decoded results of the finished call to the method's return value. The overloads without
 * options, or with the deprecated Options, funnel into the RpcOptions overload, which alone does
 * the work. Both fields are final and set only in the constructor.
 */
package io.v.v23.services.permissions;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.V;
import io.v.v23.VFutures;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.rpc.Client;
import io.v.v23.rpc.ClientCall;
import io.v.v23.security.access.Permissions;

import java.lang.reflect.Type;

/**
 * Client for the Object interface, with no delegates. When client is null, each call gets its
 * client from the context.
 */
final class ObjectClientImpl implements ObjectClient {
    private final Client client;
    private final String vName;

    public ObjectClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Resolved on every call rather than once, so with a null field two calls made with different
     * contexts can use different clients.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version) {
        // The cast makes the call resolve to the RpcOptions overload rather than the deprecated
        // Options one; the null then reaches startCall unchanged.
        return setPermissions(_context, perms, version, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, Options _opts) {
        // Only conversion happens here: RpcOptions.migrateOptions turns the old Options into
        // RpcOptions, so both paths share one implementation.
        return setPermissions(_context, perms, version, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, RpcOptions _opts) {
        // _args and _argTypes are parallel: perms at index 0 is described by Permissions.class and
        // version at index 1 by String.class, so reordering one array without the other
        // misdescribes the arguments.
        final Object[] _args = new Object[]{perms, version};
        final Type[] _argTypes = new Type[]{Permissions.class, String.class};
        // startCall runs as soon as setPermissions is called, not when the returned future is
        // awaited.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "setPermissions", _args, _argTypes, _opts);
        // If the call fails to start, Guava's transform fails the returned future with that cause
        // and apply never runs.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // There are no result types, so finish decodes nothing and the Function below maps
                // the empty array to null once the call completes.
                final Type[] _resultTypes = new Type[]{};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext _context) {
        return getPermissions(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext _context, Options _opts) {
        return getPermissions(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext _context, RpcOptions _opts) {
        final Object[] _args = new Object[]{};
        final Type[] _argTypes = new Type[]{};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "getPermissions", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, GetPermissionsOut>() {
            @Override
            public ListenableFuture<GetPermissionsOut> apply(ClientCall _call) throws Exception {
                // Two results: the Permissions at index 0 and their version at index 1.
                final Type[] _resultTypes = new Type[]{Permissions.class, String.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], GetPermissionsOut>() {
                    @Override
                    public GetPermissionsOut apply(Object[] _results) {
                        // The casts rely on finish having decoded each result to the type at the
                        // same index of _resultTypes, so _results[1] holds the String version.
                        GetPermissionsOut _ret = new GetPermissionsOut();
                        _ret.perms = (Permissions) _results[0];
                        _ret.version = (String) _results[1];
                        return _ret;
                    }
                });
            }
        }));
    }
}
