/*
 * Implements the mount-table client stub. mount, unmount, delete and resolveStep are each sent as
 * an RPC on the object named by vName, while getPermissions and setPermissions are forwarded to a
 * separate ObjectClient built for the same name. Every RPC method follows one pattern: the
 * no-options and legacy-Options overloads delegate to the RpcOptions overload. That overload packs
 * the arguments into parallel value and type arrays, starts the call, and chains finish onto the
 * call future with Guava transforms. The client and name are fixed at construction and shared by
 * both paths.
 */
package io.v.v23.services.mounttable;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.V;
import io.v.v23.VFutures;
import io.v.v23.context.VContext;
import io.v.v23.naming.MountEntry;
import io.v.v23.naming.MountFlag;
import io.v.v23.options.RpcOptions;
import io.v.v23.rpc.Client;
import io.v.v23.rpc.ClientCall;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.services.permissions.ObjectClientFactory;
import io.v.v23.vdl.VdlUint32;

import java.lang.reflect.Type;

final class MountTableClientImpl implements MountTableClient {
    private final Client client;
    private final String vName;
    /**
     * Delegate for the permission methods inherited from ObjectClient, built once in the
     * constructor.
     */
    private final ObjectClient implObject;

    /** Creates a client bound to a specific service object. */
    public MountTableClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
        // The constructor's client, which may be null, is handed to the factory under the option
        // key io.v.v23.CLIENT, together with vName.
        Options opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        this.implObject = ObjectClientFactory.getObjectClient(vName, opts);
    }

    /**
     * Uses the constructor's client when it is non-null, otherwise V.getClient(context) for each
     * call. Only the RPCs built in this class go through here, not the delegated permission calls.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> mount(
            VContext _context,
            String server,
            VdlUint32 ttl,
            MountFlag flags ) {
        return mount(_context, server, ttl, flags, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> mount(
            VContext _context,
            String server,
            VdlUint32 ttl,
            MountFlag flags,
            Options _opts ) {
        return mount(_context, server, ttl, flags, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> mount(
            VContext _context,
            String server,
            VdlUint32 ttl,
            MountFlag flags,
            RpcOptions _opts ) {
        // Positions must match: server is a String, ttl a VdlUint32 and flags a MountFlag, each at
        // the same index in both arrays.
        final Object[] _args = { server,ttl,flags};
        final Type[] _argTypes = { String.class,VdlUint32.class,MountFlag.class};
        // A failed start fails the returned future before finish is ever called.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "mount", _args, _argTypes, _opts);

        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call)
                            throws Exception {
                        // mount returns no results, so finish is asked for zero types and the
                        // empty array is mapped to null. This gives a Void future that completes
                        // once the call finishes.
                        final Type[] _resultTypes = {};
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
    public ListenableFuture<Void> unmount(
            VContext _context,
            String server ) {
        return unmount(_context, server, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> unmount(
            VContext _context,
            String server,
            Options _opts ) {
        return unmount(_context, server, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> unmount(
            VContext _context,
            String server,
            RpcOptions _opts ) {
        // Only the server string is sent. The interface says an empty string asks for all servers
        // to be removed.
        final Object[] _args = { server};
        final Type[] _argTypes = { String.class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "unmount", _args, _argTypes, _opts);

        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call)
                            throws Exception {
                        // As with mount, no results are decoded and completion is reported as
                        // null.
                        final Type[] _resultTypes = {};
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
    public ListenableFuture<Void> delete(
            VContext _context,
            boolean deleteSubtree ) {
        return delete(_context, deleteSubtree, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> delete(
            VContext _context,
            boolean deleteSubtree,
            Options _opts ) {
        return delete(_context, deleteSubtree, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> delete(
            VContext _context,
            boolean deleteSubtree,
            RpcOptions _opts ) {
        // deleteSubtree is autoboxed to Boolean. No name is sent, because the target is the object
        // named by vName.
        final Object[] _args = { deleteSubtree};
        final Type[] _argTypes = { java.lang.Boolean.class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "delete", _args, _argTypes, _opts);

        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call)
                            throws Exception {
                        final Type[] _resultTypes = {};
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
    public ListenableFuture<MountEntry> resolveStep(
            VContext _context ) {
        return resolveStep(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<MountEntry> resolveStep(
            VContext _context,
            Options _opts ) {
        return resolveStep(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<MountEntry> resolveStep(
            VContext _context,
            RpcOptions _opts ) {
        // resolveStep sends no arguments, since the node it resolves from is fixed by vName.
        final Object[] _args = {};
        final Type[] _argTypes = {};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "resolveStep", _args, _argTypes, _opts);

        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, MountEntry>() {
                    @Override
                    public ListenableFuture<MountEntry> apply(ClientCall _call)
                            throws Exception {
                        // One result type is requested, so finish yields a one-element array whose
                        // only element, a MountEntry, is returned.
                        final Type[] _resultTypes = {
                                MountEntry.class
                        };
                        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], MountEntry>() {
                            @Override
                            public MountEntry apply(Object[] _results) {
                                return (MountEntry) _results[0];
                            }
                        });
                    }
                }));
    }

    /**
     * Permission reads go to the ObjectClient delegate and bypass getClient and the RPC path
     * above.
     */
    @Override
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext context) {
      return implObject.getPermissions(context);
    }

    @Override
    @Deprecated
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext context,
                                                              Options opts) {
      // Legacy Options are passed to the delegate unchanged rather than migrated here.
      return implObject.getPermissions(context, opts);
    }

    @Override
    public ListenableFuture<GetPermissionsOut> getPermissions(
        VContext context,
        RpcOptions opts) {
      return implObject.getPermissions(context, opts);
    }


    /**
     * Setting permissions also delegates, with version passed through unchanged.
     */
    @Override
    public ListenableFuture<Void> setPermissions(
            VContext context,
            Permissions perms,
            String version) {
        return implObject.setPermissions(context, perms, version);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> setPermissions(
            VContext context,
            Permissions perms,
            String version,
            Options opts) {
        // Unlike the RPCs in this class, this legacy-Options overload hands opts to the delegate
        // as they are instead of calling RpcOptions.migrateOptions.
        return implObject.setPermissions(context, perms, version, opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(
            VContext context,
            Permissions perms,
            String version,
            RpcOptions opts) {
        return implObject.setPermissions(context, perms, version, opts);
    }
}
