/*
 * Gives callers typed sine and cosine calls. Each one starts a call on vName named after the
 * method and sends the angle as one double. Once the call finishes, it hands back the single
 * result as a Double future. The rpc Client is the one given at construction or, when that is
 * null, the one held by the caller's context. Short overloads pass null RpcOptions and deprecated
 * ones migrate their Options, so all six methods end in the two RpcOptions overloads.
 */
package io.v.x.ref.lib.vdl.testdata.arith;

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

/**
 * Client for the Trigonometry service; each method starts a call on vName under the method's own
 * name.
 */
final class TrigonometryClientImpl implements TrigonometryClient {
    /**
     * May be null; then getClient takes the client from each call's context instead.
     */
    private final Client client;
    private final String vName;

    public TrigonometryClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Double> sine(VContext _context, double angle) {
        // The cast picks the RpcOptions overload, since a bare null would match both
        // three-argument sine overloads.
        return sine(_context, angle, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> sine(VContext _context, double angle, Options _opts) {
        // Legacy Options are converted by RpcOptions.migrateOptions, then follow the same path as
        // the other overloads.
        return sine(_context, angle, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Double> sine(VContext _context, double angle, RpcOptions _opts) {
        // angle is boxed to a Double, matching Double.class at the same index of _argTypes; the
        // two arrays must keep the same length and order.
        Object[] _args = new Object[]{angle};
        Type[] _argTypes = new Type[]{Double.class};
        // The string is the method name sent with the call; startCall gets the name, the arguments
        // and their types together.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "sine", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Double> () {
            @Override
            public ListenableFuture<Double> apply(ClientCall _call) throws Exception {
                // One result type is asked for, so _results[0] in the function below is the value
                // for that type and is cast to Double.
                Type[] _resultTypes = new Type[]{Double.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Double> () {
                    @Override
                    public Double apply(Object[] _results) {
                        return (Double) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Double> cosine(VContext _context, double angle) {
        return cosine(_context, angle, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> cosine(VContext _context, double angle, Options _opts) {
        return cosine(_context, angle, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Double> cosine(VContext _context, double angle, RpcOptions _opts) {
        Object[] _args = new Object[]{angle};
        Type[] _argTypes = new Type[]{Double.class};
        // cosine repeats sine's steps with only the method name changed.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "cosine", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Double> () {
            @Override
            public ListenableFuture<Double> apply(ClientCall _call) throws Exception {
                Type[] _resultTypes = new Type[]{Double.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Double> () {
                    @Override
                    public Double apply(Object[] _results) {
                        return (Double) _results[0];
                    }
                });
            }
        }));
    }
}
