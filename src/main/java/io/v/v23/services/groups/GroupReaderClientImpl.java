/*
 * Performs the group reader's two remote calls, relate and get, on the object named vName and
 * copies each call's positional results into a RelateOut or GetOut holder. Each call has a short
 * overload that passes null options and a deprecated one that converts Options with
 * RpcOptions.migrateOptions. Both end in the RpcOptions form, which starts the call, finishes it
 * with the expected result types, and copies the decoded values out by index.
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

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

final class GroupReaderClientImpl implements GroupReaderClient {
    /**
     * Optional; when it is null, getClient takes the client from each call's context.
     */
    private final Client client;
    private final String vName;

    public GroupReaderClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<RelateOut> relate(VContext _context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups) {
        // Casting null selects the RpcOptions overload, which would otherwise clash with the
        // Options one.
        return relate(_context, blessings, hint, reqVersion, visitedGroups, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<RelateOut> relate(VContext _context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups, Options _opts) {
        return relate(_context, blessings, hint, reqVersion, visitedGroups, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<RelateOut> relate(VContext _context, Set<String> blessings, ApproximationType hint, String reqVersion, Set<String> visitedGroups, RpcOptions _opts) {
        // Four positional arguments; the type array beside them must list the same count in the
        // same order, with both sets described as Set<String> through TypeToken.
        final Object[] _args = new Object[]{blessings, hint, reqVersion, visitedGroups};
        final Type[] _argTypes = new Type[]{
            new TypeToken<Set<String>> () {}.getType(),
            ApproximationType.class,
            String.class,
            new TypeToken<Set<String>> () {}.getType()};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "relate", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, RelateOut>() {
            @Override
            public ListenableFuture<RelateOut> apply(ClientCall _call) throws Exception {
                // These result types fix the order that finish decodes into: the remainder set,
                // then the approximation list, then the version string.
                final Type[] _resultTypes = new Type[]{
                    new TypeToken<Set<String>> () {}.getType(),
                    new TypeToken<List<Approximation>> () {}.getType(),
                    String.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], RelateOut>() {
                    @Override
                    public RelateOut apply(Object[] _results) {
                        RelateOut _ret = new RelateOut();
                        // The unchecked casts by index rely on _resultTypes above, so reordering
                        // one without the other breaks the mapping; for example, swapping indices
                        // 0 and 1 would cast a List to Set and throw ClassCastException.
                        _ret.remainder = (Set<String>) _results[0];
                        _ret.approximations = (List<Approximation>) _results[1];
                        _ret.version = (String) _results[2];
                        return _ret;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<GetOut> get(VContext _context, GetRequest req, String reqVersion) {
        return get(_context, req, reqVersion, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<GetOut> get(VContext _context, GetRequest req, String reqVersion, Options _opts) {
        return get(_context, req, reqVersion, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<GetOut> get(VContext _context, GetRequest req, String reqVersion, RpcOptions _opts) {
        // get sends the request and the caller's version as two non-generic arguments.
        final Object[] _args = new Object[]{req, reqVersion};
        final Type[] _argTypes = new Type[]{
            GetRequest.class,
            String.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "get", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, GetOut>() {
            @Override
            public ListenableFuture<GetOut> apply(ClientCall _call) throws Exception {
                // Two results are expected, the group contents and then its version, and they are
                // read back below as indices 0 and 1.
                final Type[] _resultTypes = new Type[]{
                    GetResponse.class,
                    String.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], GetOut>() {
                    @Override
                    public GetOut apply(Object[] _results) {
                        GetOut _ret = new GetOut();
                        _ret.res = (GetResponse) _results[0];
                        _ret.version = (String) _results[1];
                        return _ret;
                    }
                });
            }
        }));
    }

}
