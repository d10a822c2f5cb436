/*
 * Implements the stress-test client by turning each method into an RPC, named by a string, on the
 * object at vName. Each unary call starts with startCall, passing parallel arrays of argument
 * values and types. It then finishes the call with the expected result types and unwraps element
 * 0, or returns null when no result is expected. sumStream opens one call and hands back a
 * ClientStream whose send, close, recv and finish all chain onto that call's future. The Options
 * and option-less overloads funnel into the RpcOptions form, and every returned future passes
 * through VFutures.withUserLandChecks with the caller's context.
 */
package io.v.x.ref.runtime.internal.rpc.stress;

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
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;

/**
 * Keeps no mutable state; both fields are set once in the constructor.
 */
final class StressClientImpl implements StressClient {
    /**
     * May be null; getClient then falls back to the client carried by each call's context.
     */
    private final Client client;
    /**
     * Name of the remote object that every call targets.
     */
    private final String vName;

    public StressClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Looked up on each call, so with a null client, calls made with different contexts can use
     * different clients.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<byte[]> echo(
            VContext _context, byte[] Payload) {
        // The cast picks the RpcOptions overload; an uncast null would match both three-argument
        // forms and fail to compile.
        return echo(_context, Payload, (RpcOptions) null);
    }
    
    @Deprecated
    @Override
    public ListenableFuture<byte[]> echo(
            VContext _context, byte[] Payload, Options _opts) {
        // Converts the legacy Options with RpcOptions.migrateOptions, so the deprecated form takes
        // the same path as the current one.
        return echo(_context, Payload, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<byte[]> echo(
            final VContext _context, byte[] Payload, RpcOptions _opts) {
        // One argument and one matching type; both arrays must stay the same length and order.
        Object[] _args = new Object[]{Payload};
        Type[] _argTypes = new Type[]{byte[].class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "echo", _args, _argTypes, _opts);
        // A failure while starting the call skips the function below and fails the returned future
        // with that error.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, byte[]>() {
                    @Override
                    public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                        // A single byte[] result is expected, so finish yields a one-element
                        // array.
                        Type[] _resultTypes = new Type[]{byte[].class};
                        return Futures.transform(_call.finish(_resultTypes),
                                new Function<Object[], byte[]>() {
                                    @Override
                                    public byte[] apply(Object[] _results) {
                                        // Returns element 0, the only out-argument.
                                        return (byte[]) _results[0];
                                    }
                                });
                    }}));
    }

    @Override
    public ListenableFuture<byte[]> sum(
            VContext _context, SumArg Arg) {
        // Same overload choice as in echo, here for the SumArg argument.
        return sum(_context, Arg, (RpcOptions) null);
    }
    
    @Deprecated
    @Override
    public ListenableFuture<byte[]> sum(
            VContext _context, SumArg Arg, Options _opts) {
        // Migrates the options and delegates, so all sum forms share one path.
        return sum(_context, Arg, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<byte[]> sum(
            final VContext _context, SumArg Arg, RpcOptions _opts) {
        // The SumArg is sent as the only argument, typed as SumArg.class so that it is encoded as
        // that type.
        Object[] _args = new Object[]{Arg};
        Type[] _argTypes = new Type[]{SumArg.class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "sum", _args, _argTypes, _opts);
        // Chains onto the call future exactly as echo does; only the method name and argument type
        // differ.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, byte[]>() {
                    @Override
                    public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                        // The reply is decoded as byte[], not as SumArg, so the argument and
                        // result types differ.
                        Type[] _resultTypes = new Type[]{byte[].class};
                        return Futures.transform(_call.finish(_resultTypes),
                                new Function<Object[], byte[]>() {
                                    @Override
                                    public byte[] apply(Object[] _results) {
                                        // Unwraps the one out-argument; for example, results
                                        // {bytes} becomes bytes.
                                        return (byte[]) _results[0];
                                    }
                                });
                    }}));
    }

    @Override
    public ClientStream<SumArg, byte[], Void> sumStream(
            VContext _context) {
        // Null options select the RpcOptions overload.
        return sumStream(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ClientStream<SumArg, byte[], Void> sumStream(
            VContext _context, Options _opts) {
        // Migrates the legacy options before opening the stream.
        return sumStream(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientStream<SumArg, byte[], Void> sumStream(
            final VContext _context, RpcOptions _opts) {
        // The stream opens with no arguments; every SumArg is sent later through send.
        Object[] _args = new Object[0];
        Type[] _argTypes = new Type[0];
        // Started once, when the stream object is created; final so that the anonymous class below
        // can capture it.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "sumStream", _args, _argTypes, _opts);
        // Every method here waits on the one _callFuture, so operations issued before the call is
        // ready take effect only after it starts.
        return new ClientStream<SumArg, byte[], Void>() {

            @Override
            public ListenableFuture<Void> send(final SumArg item) {
                // Each item is declared as SumArg.class when sent, matching the stream's send
                // type.
                final Type type = SumArg.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return _call.send(item, type);
                            }}));
            }

            @Override
            public ListenableFuture<Void> close() {
                // Maps the stream's close onto closeSend of the call.
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return _call.closeSend();
                            }}));
            }

            @Override
            public ListenableFuture<byte[]> recv() {
                // Received items are decoded as byte[], the stream's receive type.
                final Type recvType = byte[].class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, byte[]>() {
                            @Override
                            public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                                return Futures.transform(_call.recv(recvType),
                                        new Function<Object, byte[]>() {
                                    @Override
                                    public byte[] apply(Object result) {
                                        // ClientCall.recv yields an Object, so the item is cast to
                                        // byte[].
                                        return (byte[]) result;
                                    }
                                });
                            }}));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // An empty result type array: the stream call has no final out-arguments, so
                // finish resolves to null.
                final Type[] resultTypes = new Type[0];
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return Futures.transform(_call.finish(resultTypes),
                                        new Function<Object[], Void>() {
                                    @Override
                                    public Void apply(Object[] _results) {
                                        // The results array carries nothing to return.
                                        return null;
                                    }
                                });
                            }}));
            }
        };
    }

    @Override
    public ListenableFuture<SumStats> getSumStats(
            VContext _context) {
        // Null options select the RpcOptions overload.
        return getSumStats(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<SumStats> getSumStats(
            VContext _context, Options _opts) {
        // Migrates the legacy options and delegates.
        return getSumStats(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<SumStats> getSumStats(
            final VContext _context, RpcOptions _opts) {
        // The call has no arguments, so both arrays are empty.
        Object[] _args = new Object[0];
        Type[] _argTypes = new Type[0];
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "getSumStats", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, SumStats>() {
                    @Override
                    public ListenableFuture<SumStats> apply(ClientCall _call) throws Exception {
                        // A single SumStats result is requested, so element 0 is decoded as that
                        // type.
                        Type[] _resultTypes = new Type[]{SumStats.class};
                        return Futures.transform(_call.finish(_resultTypes),
                                new Function<Object[], SumStats>() {
                                    @Override
                                    public SumStats apply(Object[] _results) {
                                        // Unwraps the SumStats from the one-element results array.
                                        return (SumStats) _results[0];
                                    }
                                });
                    }}));
    }

    @Override
    public ListenableFuture<Void> stop(
            VContext _context) {
        // Null options select the RpcOptions overload.
        return stop(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> stop(
            VContext _context, Options _opts) {
        // Migrates the legacy options and delegates.
        return stop(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> stop(
            final VContext _context, RpcOptions _opts) {
        // stop takes no arguments.
        Object[] _args = new Object[0];
        Type[] _argTypes = new Type[0];
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "stop", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // No results are requested, so the returned future only reports whether
                        // the call finished or failed.
                        Type[] _resultTypes = new Type[0];
                        return Futures.transform(_call.finish(_resultTypes),
                                new Function<Object[], Void>() {
                                    @Override
                                    public Void apply(Object[] _results) {
                                        // The Void future completes with null once finish
                                        // succeeds.
                                        return null;
                                    }
                                });
                    }}));
    }
}
