/*
 * Implements the group client by turning create, delete, add and remove into remote calls on the
 * object named vName, and forwarding the reader calls (get, relate) and the permission calls
 * (getPermissions, setPermissions) to two delegate clients built for the same name. Each of the
 * four group methods has three overloads. The short one passes null options, and the deprecated
 * one converts Options with RpcOptions.migrateOptions. Both end in the RpcOptions form, which
 * starts the call, waits for it to finish with no results, and yields a Void future. The only
 * state is the client and name, set once in the constructor and never changed.
 */
package io.v.v23.services.groups;

import com.google.common.base.Function;
import com.google.common.reflect.TypeToken;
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
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.services.permissions.ObjectClientFactory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

final class GroupClientImpl implements GroupClient {
    /**
     * May be null; getClient then falls back to the client carried by each call's context.
     */
    private final Client client;
    /**
     * Name of the remote object that every call in this class targets; it is also handed to both
     * delegates.
     */
    private final String vName;

    /**
     * Handles get and relate, built in the constructor from the same name and client.
     */
    private final GroupReaderClient implGroupReader;
    /**
     * Handles getPermissions and setPermissions, built the same way as the reader delegate.
     */
    private final ObjectClient implObject;

    public GroupClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
        // Each delegate gets its own Options that holds the constructor's client under the
        // "io.v.v23.CLIENT" key before its factory is called.
        Options opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        this.implGroupReader = GroupReaderClientFactory.getGroupReaderClient(vName, opts);
        Options optsObject = new Options();
        optsObject.set("io.v.v23.CLIENT", client);
        this.implObject = ObjectClientFactory.getObjectClient(vName, optsObject);
    }

    /**
     * Chosen on each call, so a client given to the constructor wins over the context's one; with
     * a null field, different contexts can yield different clients.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> create(VContext _context, Permissions perms, List<BlessingPatternChunk> entries) {
        // The null cast picks the RpcOptions overload; a bare null would be ambiguous between the
        // Options and RpcOptions forms.
        return create(_context, perms, entries, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> create(VContext _context, Permissions perms, List<BlessingPatternChunk> entries, Options _opts) {
        // Old-style Options are converted here, so every path runs through the single RpcOptions
        // implementation.
        return create(_context, perms, entries, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> create(VContext _context, Permissions perms, List<BlessingPatternChunk> entries, RpcOptions _opts) {
        // Arguments and their types are positional: index 0 of both arrays describes perms and
        // index 1 describes entries, and they are sent in this order.
        final Object[] _args = new Object[]{perms, entries};
        // The TypeToken anonymous subclasses keep the generic parameter, so the call receives
        // List<BlessingPatternChunk> rather than the raw List that a class literal would give.
        final Type[] _argTypes = new Type[]{
            new TypeToken<Permissions> () {}.getType(),
            new TypeToken<List<BlessingPatternChunk>>() {}.getType()};
        // The method name string must match the remote method; the call starts asynchronously, and
        // this future completes with the call handle.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "create", _args, _argTypes, _opts);
        // Futures.transform with an AsyncFunction chains finish onto the started call, so if
        // starting fails, finish is skipped and the returned future fails with that error.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // Empty result types, because create reports only success or error.
                final Type[] _resultTypes = new Type[]{};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        // The result array is ignored; null is the only Void value, so the future
                        // just signals completion.
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> delete(VContext _context, String version) {
        return delete(_context, version, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> delete(VContext _context, String version, Options _opts) {
        return delete(_context, version, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> delete(VContext _context, String version, RpcOptions _opts) {
        // Only the version string is sent, and the group removed is the one named vName; for
        // example, delete(ctx, "3") sends args {"3"} with types {String.class}.
        final Object[] _args = new Object[]{version};
        final Type[] _argTypes = new Type[]{
            String.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "delete", _args, _argTypes, _opts);
        // Same chain as create: start the call, finish it with no results, and map the outcome to
        // null.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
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
    public ListenableFuture<Void> add(VContext _context, BlessingPatternChunk entry, String version) {
        return add(_context, entry, version, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> add(VContext _context, BlessingPatternChunk entry, String version, Options _opts) {
        return add(_context, entry, version, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> add(VContext _context, BlessingPatternChunk entry, String version, RpcOptions _opts) {
        // entry and version travel as two positional arguments; plain class literals are enough
        // here because neither type is generic.
        final Object[] _args = new Object[]{entry, version};
        final Type[] _argTypes = new Type[]{
            BlessingPatternChunk.class,
            String.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "add", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // No results are expected, so finish is given an empty type array and the values
                // are discarded below.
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
    public ListenableFuture<Void> remove(VContext _context, BlessingPatternChunk entry, String version) {
        return remove(_context, entry, version, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> remove(VContext _context, BlessingPatternChunk entry, String version, Options _opts) {
        return remove(_context, entry, version, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> remove(VContext _context, BlessingPatternChunk entry, String version, RpcOptions _opts) {
        // Same argument layout as add, entry first and then version, but sent under the "remove"
        // method name.
        final Object[] _args = new Object[]{entry, version};
        final Type[] _argTypes = new Type[]{
            BlessingPatternChunk.class,
            String.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "remove", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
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
    public ListenableFuture<GetOut> get(VContext _context, GetRequest req, String reqVersion) {
        // Reader calls are forwarded unchanged to the reader delegate created in the constructor.
        return implGroupReader.get(_context, req, reqVersion);
    }

    @Override
    @Deprecated
    public ListenableFuture<GetOut> get(VContext _context, GetRequest req, String reqVersion, Options _opts) {
        // The deprecated Options are passed through as they are instead of being converted in this
        // class.
        return implGroupReader.get(_context, req, reqVersion, _opts);
    }

    @Override
    public ListenableFuture<GetOut> get(VContext _context, GetRequest req, String reqVersion, RpcOptions _opts) {
        return implGroupReader.get(_context, req, reqVersion, _opts);
    }

    @Override
    public ListenableFuture<RelateOut> relate(VContext _context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups) {
        return implGroupReader.relate(_context, blessings, hint, reqVersion, visitedGroups);
    }

    @Override
    @Deprecated
    public ListenableFuture<RelateOut> relate(VContext _context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups, Options _opts) {
        return implGroupReader.relate(_context, blessings, hint, reqVersion, visitedGroups, _opts);
    }

    @Override
    public ListenableFuture<RelateOut> relate(VContext _context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups, RpcOptions _opts) {
        return implGroupReader.relate(_context, blessings, hint, reqVersion, visitedGroups, _opts);
    }

    @Override
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext _context) {
        // Permission calls are forwarded unchanged to the object delegate created in the
        // constructor.
        return implObject.getPermissions(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext _context, Options _opts) {
        return implObject.getPermissions(_context, _opts);
    }

    @Override
    public ListenableFuture<GetPermissionsOut> getPermissions(VContext _context, RpcOptions _opts) {
        return implObject.getPermissions(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version) {
        return implObject.setPermissions(_context, perms, version);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, Options _opts) {
        // As with the reader calls, the Options form goes straight to the delegate without
        // migration here.
        return implObject.setPermissions(_context, perms, version, _opts);
    }

    @Override
    public ListenableFuture<Void> setPermissions(VContext _context, Permissions perms, String version, RpcOptions _opts) {
        return implObject.setPermissions(_context, perms, version, _opts);
    }

}
