/*
 * Implements the benchmark client by turning each method into a named RPC on the object at vName.
 * startCall opens the call, and the returned future is built by chaining Guava transforms onto the
 * call future. For echo, the chain finishes the call, asking for one byte[] result, and unwraps
 * it. For echoStream, the call is opened once, and each stream operation chains onto that same
 * call future, so nothing runs before the call has started. The option-less and Options overloads
 * delegate to the RpcOptions form, and each returned future passes through
 * VFutures.withUserLandChecks with the caller's context.
 */
package io.v.x.ref.runtime.internal.rpc.benchmark;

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
 * Has no mutable state: the client and the name are fixed at construction, and one instance can
 * issue many calls.
 */
final class BenchmarkClientImpl implements BenchmarkClient {
    /**
     * May be null; in that case each call takes its client from the context it is given.
     */
    private final Client client;
    /**
     * Name of the remote object that every call is addressed to.
     */
    private final String vName;

    public BenchmarkClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Resolved on each call rather than at construction, so with a null client the choice follows
     * whichever context the caller passes.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<byte[]> echo(
            VContext _context, byte[] Payload) {
        // The cast selects the RpcOptions overload, because a bare null would match both that form
        // and the Options form, and the call would not compile.
        return echo(_context, Payload, (RpcOptions) null);
    }
    
    @Deprecated
    @Override
    public ListenableFuture<byte[]> echo(
            VContext _context, byte[] Payload, Options _opts) {
        // Converts the legacy options with RpcOptions.migrateOptions and delegates, so all three
        // echo forms share one call path.
        return echo(_context, Payload, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<byte[]> echo(
            final VContext _context, byte[] Payload, RpcOptions _opts) {
        // Argument values and their declared types are parallel arrays; index 0 of each describes
        // the single Payload argument.
        Object[] _args = new Object[]{Payload};
        Type[] _argTypes = new Type[]{byte[].class};
        // The method name string is what the remote side dispatches on; the future resolves to the
        // ClientCall used below.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "echo", _args, _argTypes, _opts);
        // If starting the call fails, Futures.transform skips the function and the returned future
        // fails with that same error.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, byte[]>() {
                    @Override
                    public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                        // One result type is requested, so finish yields a one-element array.
                        Type[] _resultTypes = new Type[]{byte[].class};
                        return Futures.transform(_call.finish(_resultTypes),
                                new Function<Object[], byte[]>() {
                                    @Override
                                    public byte[] apply(Object[] _results) {
                                        // Unwraps the single out-argument; for example, a results
                                        // array holding one byte[] of length 3 becomes that byte[]
                                        // itself.
                                        return (byte[]) _results[0];
                                    }
                                });
                    }}));
    }

    @Override
    public ClientStream<byte[], byte[], Void> echoStream(
            VContext _context) {
        // Same null-overload choice as in echo.
        return echoStream(_context, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ClientStream<byte[], byte[], Void> echoStream(
            VContext _context, Options _opts) {
        return echoStream(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientStream<byte[], byte[], Void> echoStream(
            final VContext _context, RpcOptions _opts) {
        // The stream call takes no initial arguments; every payload travels through send.
        Object[] _args = new Object[0];
        Type[] _argTypes = new Type[0];
        // Started eagerly, once per stream, and final so that the anonymous stream methods share
        // this one call.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "echoStream", _args, _argTypes, _opts);
        // Each operation below chains onto _callFuture instead of starting a new call, so all of
        // them act on the same RPC.
        return new ClientStream<byte[], byte[], Void>() {

            // Sends one byte[] item with its declared type once the call has started.
            @Override
            public ListenableFuture<Void> send(final byte[] item) {
                final Type type = byte[].class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return _call.send(item, type);
                            }}));
            }

            @Override
            public ListenableFuture<Void> close() {
                // Maps the stream's close onto closeSend of the underlying call.
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return _call.closeSend();
                            }}));
            }

            // Each recv reads one item decoded as byte[]; the cast is needed because
            // ClientCall.recv yields an Object.
            @Override
            public ListenableFuture<byte[]> recv() {
                final Type recvType = byte[].class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, byte[]>() {
                            @Override
                            public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                                return Futures.transform(_call.recv(recvType),
                                        new Function<Object, byte[]>() {
                                    @Override
                                    public byte[] apply(Object result) {
                                        return (byte[]) result;
                                    }
                                });
                            }}));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // Requests no result types, so finish only waits for the call to end and the
                // future's value is null.
                final Type[] resultTypes = new Type[0];
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return Futures.transform(_call.finish(resultTypes),
                                        new Function<Object[], Void>() {
                                    @Override
                                    public Void apply(Object[] _results) {
                                        // Discards the empty results array.
                                        return null;
                                    }
                                });
                            }}));
            }
        };
    }
}
