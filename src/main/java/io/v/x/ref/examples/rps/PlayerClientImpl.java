/*
 * Sends the challenge call to the server named by vName and completes with null once the call
 * finishes. The short and legacy overloads funnel into the RpcOptions overload, which starts the
 * call with three arguments and then finishes it expecting no results.
 */
package io.v.x.ref.examples.rps;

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

import java.lang.reflect.Type;

final class PlayerClientImpl implements PlayerClient {
    /**
     * May be null, in which case each call uses the client taken from its context by V.getClient.
     */
    private final Client client;
    private final String vName;

    public PlayerClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts) {
        return challenge(_context, Address, Id, Opts, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts, Options _opts) {
        return challenge(_context, Address, Id, Opts, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts, RpcOptions _opts) {
        // Address, Id and Opts are sent in this order, with their types at matching indexes in
        // _argTypes.
        Object[] _args = { Address, Id, Opts };
        Type[] _argTypes = { String.class, GameId.class, GameOptions.class };

        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "challenge", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(
                _context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // An empty result type array means the call returns no values; the Void future
                // resolves to null after finish completes, and a failure from finish propagates
                // through the transform instead.
                Type[] _resultTypes = new Type[0];
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }
}
