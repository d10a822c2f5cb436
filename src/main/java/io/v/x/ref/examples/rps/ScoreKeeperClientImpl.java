/*
 * Sends a ScoreCard to the record method of the server at vName. The plain and legacy overloads
 * both reach the RpcOptions overload, which starts the call and then finishes it with no expected
 * results, so the returned future holds null on success.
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

final class ScoreKeeperClientImpl implements ScoreKeeperClient {
    private final Client client;
    private final String vName;

    public ScoreKeeperClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }
    private Client getClient(VContext context) {
        // A null client stored at construction means the context's client is used for this call.
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> record(VContext _context, ScoreCard Score) {
        return record(_context, Score, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> record(VContext _context, ScoreCard Score, Options _opts) {
        return record(_context, Score, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> record(VContext _context, ScoreCard Score, RpcOptions _opts) {
        Object[] _args = { Score };
        // The single argument and its type share index 0.
        Type[] _argTypes = { ScoreCard.class };

        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "record", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(
                _context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // Zero result types match a method with no return values; an error from finish
                // fails the returned future instead of reaching _results.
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
