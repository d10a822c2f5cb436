/*
 * Client-side stub for the arithmetic RPC interface. Each remote method has three overloads: the
 * short form passes null RpcOptions, the deprecated form converts legacy Options with
 * RpcOptions.migrateOptions, and both land in the RpcOptions form. That form starts a call on the
 * resolved Client and chains an asynchronous decode of the results. Unary methods pipe the call
 * future into finish and cast the decoded Object[]. count and streamingAdd instead return an
 * anonymous stream whose send, close, recv and finish each chain off one shared call future, and
 * every returned future is wrapped with VFutures.withUserLandChecks under the caller's context.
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
 * Holds only the Client and target name passed in, and neither is reassigned. Each call reads
 * these two values, and nothing else is stored between calls.
 */
final class ArithClientImpl implements ArithClient {
    /**
     * May be null, in which case getClient resolves a Client from each call's context.
     */
    private final Client client;
    /**
     * Object name passed unchanged as the target of every startCall below.
     */
    private final String vName;

    public ArithClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Resolved per call rather than once in the constructor. With a null client field, two calls
     * made under different contexts may therefore go through different Clients.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Integer> add(VContext _context,  int a,  int b) {
        // The null is cast so Java picks the RpcOptions overload, since a bare null would be
        // ambiguous between the Options and RpcOptions forms. Null then reaches startCall as the
        // options argument.
        return add(_context, a, b, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Integer> add(VContext _context,  int a,  int b, Options _opts) {
        // Legacy Options are converted here and the RpcOptions form does all the work, so both
        // entry points share one code path.
        return add(_context,  a,  b, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Integer> add(VContext _context,  int a,  int b, RpcOptions _opts) {
        // Arguments and their types are parallel arrays: entry i of _argTypes describes entry i of
        // _args. The ints are autoboxed, hence Integer.class rather than int.class. For example,
        // add(2, 3) sends [2, 3] typed [Integer, Integer].
        Object[] _args = new Object[]{a,b};
        Type[] _argTypes = new Type[]{Integer.class,Integer.class};
        // startCall returns a future of the live call, not of the answer. The string "add" names
        // the remote method.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "add", _args, _argTypes, _opts);
        // Futures.transform with an AsyncFunction flattens the two stages. The returned future
        // completes only after the call has started and finish has decoded the results, and a
        // failure in either stage fails it.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Integer> () {
            @SuppressWarnings("unchecked")
            @Override
            public ListenableFuture<Integer> apply(ClientCall _call) throws Exception {
                // Holds one entry per expected out value, in order. finish decodes into an
                // Object[] of the same length, so index 0 below is the single result.
                Type[] _resultTypes = new Type[]{Integer.class};
                // The inner Function runs on the decoded array and only casts; it does no range or
                // value check.
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Integer> () {
                    @Override
                    public Integer apply(Object[] _results) {
                        return (Integer) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<ArithClient.DivModOut> divMod(VContext _context,  int a,  int b) {
        return divMod(_context, a, b, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<ArithClient.DivModOut> divMod(VContext _context,  int a,  int b, Options _opts) {
        return divMod(_context,  a,  b, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<ArithClient.DivModOut> divMod(VContext _context,  int a,  int b, RpcOptions _opts) {
        Object[] _args = new Object[]{a,b};
        Type[] _argTypes = new Type[]{Integer.class,Integer.class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "divMod", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, DivModOut> () {
            @SuppressWarnings("unchecked")
            @Override
            public ListenableFuture<DivModOut> apply(ClientCall _call) throws Exception {
                // Two out values, quotient first and then remainder. This order fixes which index
                // feeds which field below.
                Type[] _resultTypes = new Type[]{Integer.class,Integer.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], DivModOut> () {
                    @Override
                    public DivModOut apply(Object[] _results) {
                        // Packs the multi-value reply into one DivModOut. A reply decoded as [3,
                        // 1] gives quot 3 and rem 1.
                        DivModOut _ret = new DivModOut();
                        _ret.quot = (Integer) _results[0];
                        _ret.rem = (Integer) _results[1];
                        return _ret;
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Integer> sub(VContext _context,  Args args) {
        return sub(_context,  args, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Integer> sub(VContext _context,  Args args, Options _opts) {
        return sub(_context,   args, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Integer> sub(VContext _context,  Args args, RpcOptions _opts) {
        // The whole Args struct travels as one argument typed Args.class, not as separate ints.
        Object[] _args = new Object[]{args};
        Type[] _argTypes = new Type[]{Args.class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "sub", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Integer> () {
            @SuppressWarnings("unchecked")
            @Override
            public ListenableFuture<Integer> apply(ClientCall _call) throws Exception {
                Type[] _resultTypes = new Type[]{Integer.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Integer> () {
                    @Override
                    public Integer apply(Object[] _results) {
                        return (Integer) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Integer> mul(VContext _context,  NestedArgs nested) {
        return mul(_context,  nested, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Integer> mul(VContext _context,  NestedArgs nested, Options _opts) {
        return mul(_context,   nested, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Integer> mul(VContext _context,  NestedArgs nested, RpcOptions _opts) {
        // As with sub, the nested struct is a single argument, and whatever NestedArgs holds is
        // carried inside that one value.
        Object[] _args = new Object[]{nested};
        Type[] _argTypes = new Type[]{NestedArgs.class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "mul", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Integer> () {
            @SuppressWarnings("unchecked")
            @Override
            public ListenableFuture<Integer> apply(ClientCall _call) throws Exception {
                Type[] _resultTypes = new Type[]{Integer.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Integer> () {
                    @Override
                    public Integer apply(Object[] _results) {
                        // The product is the only out value, so it sits at index 0.
                        return (Integer) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> genError(VContext _context) {
        return genError(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> genError(VContext _context, Options _opts) {
        return genError(_context,  RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> genError(VContext _context, RpcOptions _opts) {
        // No arguments: both arrays are empty but still passed, which keeps the startCall call the
        // same shape as the other methods.
        Object[] _args = new Object[]{
        };
        Type[] _argTypes = new Type[]{
        };
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "genError", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
            @SuppressWarnings("unchecked")
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // No out values are expected, but finish is still awaited so that a failure
                // reported by the call fails the returned future. On success the future yields
                // null.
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
    public ClientRecvStream<Integer, Void> count(final VContext _context,  int start) {
        return count(_context,  start, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientRecvStream<Integer, Void> count(VContext _context,  int start, Options _opts) {
        return count(_context,    start, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientRecvStream<Integer, Void> count(final VContext _context,  int start, RpcOptions _opts) {
        // start is the only argument, and the streamed ints come back through recv on the returned
        // object.
        Object[] _args = new Object[]{start};
        Type[] _argTypes = new Type[]{Integer.class};
        // Declared final because the anonymous stream captures it. Every stream operation waits on
        // this one call, so no operation has to run first to obtain it.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "count", _args, _argTypes, _opts);
        // The anonymous object is a ClientStream with a Void send type, returned as a
        // ClientRecvStream. For this method send can only carry a Void item.
        return new ClientStream<Void, Integer, Void>() {
            @Override
            public ListenableFuture<Void> send(final Void item) {
                final Type type = Void.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.send(item, type);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                // Like send, close waits until the call exists and then calls closeSend on it. The
                // stream object itself records no closed state.
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<Integer> recv() {
                // Each recv yields one streamed item decoded as Integer. A caller reads
                // repeatedly, and each call returns a new future.
                final Type recvType = Integer.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Integer> () {
                    @SuppressWarnings("unchecked")
                    @Override
                    public ListenableFuture<Integer> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.recv(recvType), new Function<Object, Integer> () {
                            @SuppressWarnings("unchecked")
                            @Override
                            public Integer apply(Object result) {
                                return (Integer)result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // Empty because count has no out value beyond the stream, so finish completes with
                // null.
                final Type[] resultTypes = new Type[]{
                };
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
                    @SuppressWarnings("unchecked")
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.finish(resultTypes), new Function<Object[], Void> () {
                            @SuppressWarnings("unchecked")
                            @Override
                            public Void apply(Object[] _results) {
                                return null;
                            }
                        });
                    }
                }));
            }
        };
    }

    @Override
    public ClientStream<Integer, Integer, Integer> streamingAdd(VContext _context) {
        return streamingAdd(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientStream<Integer, Integer, Integer> streamingAdd(
            VContext _context, Options _opts) {
        return streamingAdd(_context,  RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientStream<Integer, Integer, Integer> streamingAdd(
            final VContext _context, RpcOptions _opts) {
        Object[] _args = new Object[]{
        };
        Type[] _argTypes = new Type[]{
        };
        // streamingAdd sends no initial arguments; every input value arrives later through send.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "streamingAdd", _args, _argTypes, _opts);
        return new ClientStream<Integer,Integer,Integer>() {
            @Override
            public ListenableFuture<Void> send(final Integer item) {
                // Each sent item is encoded with Integer.class, matching the stream's Integer send
                // type.
                final Type type = Integer.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.send(item, type);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void> () {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<Integer> recv() {
                // Incoming items are decoded as Integer, the same way as in count's recv.
                final Type recvType = Integer.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Integer> () {
                    @SuppressWarnings("unchecked")
                    @Override
                    public ListenableFuture<Integer> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.recv(recvType), new Function<Object, Integer> () {
                            @SuppressWarnings("unchecked")
                            @Override
                            public Integer apply(Object result) {
                                return (Integer)result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<Integer> finish() {
                // Unlike count, this stream ends with one Integer out value, which is read from
                // index 0 of the finish result.
                final Type[] resultTypes = new Type[]{Integer.class};
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Integer> () {
                    @SuppressWarnings("unchecked")
                    @Override
                    public ListenableFuture<Integer> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.finish(resultTypes), new Function<Object[], Integer> () {
                            @SuppressWarnings("unchecked")
                            @Override
                            public Integer apply(Object[] _results) {
                                return (Integer) _results[0];
                            }
                        });
                    }
                }));
            }
        };
    }

    @Override
    public ListenableFuture<VdlAny> quoteAny(VContext _context,  io.v.v23.vdl.VdlAny a) {
        return quoteAny(_context,  a, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<VdlAny> quoteAny(VContext _context,  io.v.v23.vdl.VdlAny a, Options _opts) {
        return quoteAny(_context,   a, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<VdlAny> quoteAny(VContext _context,  io.v.v23.vdl.VdlAny a, RpcOptions _opts) {
        Object[] _args = new Object[]{a};
        // The VdlAny wrapper is both the argument and its declared type, so whatever value it
        // holds is sent inside it. The reply is also decoded as a VdlAny and returned as is.
        Type[] _argTypes = new Type[]{io.v.v23.vdl.VdlAny.class};
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "quoteAny", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, io.v.v23.vdl.VdlAny> () {
            @SuppressWarnings("unchecked")
            @Override
            public ListenableFuture<VdlAny> apply(ClientCall _call) throws Exception {
                Type[] _resultTypes = new Type[]{io.v.v23.vdl.VdlAny.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], VdlAny> () {
                    @Override
                    public VdlAny apply(Object[] _results) {
                        return (VdlAny) _results[0];
                    }
                });
            }
        }));
    }
}
