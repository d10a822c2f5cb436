/*
 * Gives callers a Calculator client built from three parts. on and off are sent as calls of this
 * object's own on vName. Each Arith method goes to a wrapped Arith client, and each exp, sine and
 * cosine method goes to a wrapped AdvancedMath client. The constructor binds both wrapped clients
 * to the same vName and the same client value, so every call, local or forwarded, targets the same
 * name and picks its rpc Client by the same rule. Forwarded overloads pass their arguments through
 * unchanged.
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
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientStream;
import io.v.v23.vdl.VdlAny;
import io.v.x.ref.lib.vdl.testdata.base.Args;
import io.v.x.ref.lib.vdl.testdata.base.NestedArgs;

import java.lang.reflect.Type;

/**
 * Client for the Calculator interface; on and off start their own calls on vName, and each Arith
 * and AdvancedMath method is forwarded to an Arith or AdvancedMath client bound to the same name
 * and client.
 */
final class CalculatorClientImpl implements CalculatorClient {
    /**
     * May be null; then getClient here, and the wrapped clients through the factory lookup, take
     * the client from each call's context.
     */
    private final Client client;
    private final String vName;

    /**
     * Built once in the constructor and shared by all Arith-method calls; it holds the same client
     * and vName as this object.
     */
    private final ArithClient implArith;
    /**
     * Serves exp, and also sine and cosine, which the AdvancedMath interface takes from
     * Trigonometry.
     */
    private final AdvancedMathClient implAdvancedMath;

    public CalculatorClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
        Options opts;

        // Each wrapped client gets its own Options. The factory reads the client back from the
        // "io.v.v23.CLIENT" key, so a null client here yields a null client there and the same
        // per-context fallback.
        opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        implArith = ArithClientFactory.getArithClient(vName, opts);

        opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        implAdvancedMath = AdvancedMathClientFactory.getAdvancedMathClient(vName, opts);
    }

    private Client getClient(VContext context) {
        // Used only by on and off; forwarded methods resolve their client inside the wrapped
        // clients.
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> on(VContext _context) {
        // The cast picks the RpcOptions overload, since a bare null would match both on overloads
        // that take options.
        return on(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> on(VContext _context, Options _opts) {
        // Converts legacy Options with RpcOptions.migrateOptions so this overload shares the
        // RpcOptions path.
        return on(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> on(VContext _context, RpcOptions _opts) {
        // on turns the calculator on; it takes no arguments and returns no results.
        Object[] _args = new Object[]{
        };
        // on takes no arguments, so both arrays are empty; startCall receives them as the argument
        // values and their types.
        Type[] _argTypes = new Type[]{
        };
        // The call starts at once. If starting fails, the transform below never runs and the
        // returned future fails with that error.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "on", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                Type[] _resultTypes = new Type[]{
                };
                // finish with no result types is asked for nothing back; its array is mapped to
                // null, so the caller sees only completion or failure.
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void> () {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> off(VContext _context) {
        return off(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> off(VContext _context, Options _opts) {
        return off(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> off(VContext _context, RpcOptions _opts) {
        // off turns the calculator off; it takes no arguments and returns no results.
        Object[] _args = new Object[]{
        };
        Type[] _argTypes = new Type[]{
        };
        // off follows the same steps as on, differing only in the method name passed to startCall.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "off", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                Type[] _resultTypes = new Type[]{
                };
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void> () {
                    @Override
                    public Void apply(Object[] _results) {
                        return null;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Integer> add(VContext _context, int a, int b) {
        // Forwarded as-is; the wrapped client starts the call and builds the future, so this class
        // adds no step of its own.
        return implArith.add(_context, a, b);
    }

    @Override
    @Deprecated
    public ListenableFuture<Integer> add(VContext _context, int a, int b, Options _opts) {
        // The legacy Options go unconverted to the wrapped client's deprecated overload, rather
        // than through RpcOptions.migrateOptions here.
        return implArith.add(_context, a, b, _opts);
    }

    @Override
    public ListenableFuture<Integer> add(VContext _context, int a, int b, RpcOptions _opts) {
        return implArith.add(_context, a, b, _opts);
    }

    @Override
    public ListenableFuture<DivModOut> divMod(VContext _context, int a, int b) {
        return implArith.divMod(_context, a, b);
    }

    @Override
    @Deprecated
    public ListenableFuture<DivModOut> divMod(VContext _context, int a, int b, Options _opts) {
        return implArith.divMod(_context, a, b, _opts);
    }

    @Override
    public ListenableFuture<DivModOut> divMod(VContext _context, int a, int b, RpcOptions _opts) {
        return implArith.divMod(_context, a, b, _opts);
    }

    @Override
    public ListenableFuture<Integer> sub(VContext _context, Args args) {
        return implArith.sub(_context, args);
    }

    @Override
    @Deprecated
    public ListenableFuture<Integer> sub(VContext _context, Args args, Options _opts) {
        return implArith.sub(_context, args, _opts);
    }

    @Override
    public ListenableFuture<Integer> sub(VContext _context, Args args, RpcOptions _opts) {
        return implArith.sub(_context, args, _opts);
    }

    @Override
    public ListenableFuture<Integer> mul(VContext _context, NestedArgs nested) {
        return implArith.mul(_context, nested);
    }

    @Override
    @Deprecated
    public ListenableFuture<Integer> mul(VContext _context, NestedArgs nested, Options _opts) {
        return implArith.mul(_context, nested, _opts);
    }

    @Override
    public ListenableFuture<Integer> mul(VContext _context, NestedArgs nested, RpcOptions _opts) {
        return implArith.mul(_context, nested, _opts);
    }

    @Override
    public ListenableFuture<Void> genError(VContext _context) {
        return implArith.genError(_context);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> genError(VContext _context, Options _opts) {
        return implArith.genError(_context, _opts);
    }

    @Override
    public ListenableFuture<Void> genError(VContext _context, RpcOptions _opts) {
        return implArith.genError(_context, _opts);
    }

    @Override
    public ClientRecvStream<Integer, Void> count(VContext _context, int start) {
        // Returns the stream object built by the wrapped client; the caller reads counts from it
        // directly.
        return implArith.count(_context, start);
    }

    @Override
    @Deprecated
    public ClientRecvStream<Integer, Void> count(VContext _context, int start, Options _opts) {
        return implArith.count(_context, start, _opts);
    }

    @Override
    public ClientRecvStream<Integer, Void> count(VContext _context, int start, RpcOptions _opts) {
        return implArith.count(_context, start, _opts);
    }

    @Override
    public ClientStream<Integer, Integer, Integer> streamingAdd(VContext _context) {
        // The two-way stream is built by the wrapped client, and this object keeps no reference to
        // it.
        return implArith.streamingAdd(_context);
    }

    @Override
    @Deprecated
    public ClientStream<Integer, Integer, Integer> streamingAdd(VContext _context, Options _opts) {
        return implArith.streamingAdd(_context, _opts);
    }

    @Override
    public ClientStream<Integer, Integer, Integer> streamingAdd(VContext _context, RpcOptions _opts) {
        return implArith.streamingAdd(_context, _opts);
    }

    @Override
    public ListenableFuture<VdlAny> quoteAny(VContext _context, VdlAny a) {
        return implArith.quoteAny(_context, a);
    }

    @Override
    @Deprecated
    public ListenableFuture<VdlAny> quoteAny(VContext _context, VdlAny a, Options _opts) {
        return implArith.quoteAny(_context, a, _opts);
    }

    @Override
    public ListenableFuture<VdlAny> quoteAny(VContext _context, VdlAny a, RpcOptions _opts) {
        return implArith.quoteAny(_context, a, _opts);
    }

    @Override
    public ListenableFuture<Double> exp(VContext _context, double x) {
        // exp goes to the AdvancedMath client; this class holds no separate Exp client.
        return implAdvancedMath.exp(_context, x);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> exp(VContext _context, double x, Options _opts) {
        return implAdvancedMath.exp(_context, x, _opts);
    }

    @Override
    public ListenableFuture<Double> exp(VContext _context, double x, RpcOptions _opts) {
        return implAdvancedMath.exp(_context, x, _opts);
    }

    @Override
    public ListenableFuture<Double> cosine(VContext _context, double angle) {
        // cosine and sine go through the AdvancedMath client, whose interface includes the
        // Trigonometry methods.
        return implAdvancedMath.cosine(_context, angle);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> cosine(VContext _context, double angle, Options _opts) {
        return implAdvancedMath.cosine(_context, angle, _opts);
    }

    @Override
    public ListenableFuture<Double> cosine(VContext _context, double angle, RpcOptions _opts) {
        return implAdvancedMath.cosine(_context, angle, _opts);
    }

    @Override
    public ListenableFuture<Double> sine(VContext _context, double angle) {
        return implAdvancedMath.sine(_context, angle);
    }

    @Override
    @Deprecated
    public ListenableFuture<Double> sine(VContext _context, double angle, Options _opts) {
        return implAdvancedMath.sine(_context, angle, _opts);
    }

    @Override
    public ListenableFuture<Double> sine(VContext _context, double angle, RpcOptions _opts) {
        return implAdvancedMath.sine(_context, angle, _opts);
    }
}
