/*
 * Turns BlobManager operations on one name into RPCs, in two shapes. Unary methods start a call,
 * wait for finish and map its decoded results to a single future. Streaming methods start the call
 * the same way but return an object whose recv or send, close and finish each chain on that one
 * call future: fetchBlob and getBlob yield received items, and putBlob sends byte arrays. Every
 * overload without RpcOptions defaults or converts its options and delegates to the RpcOptions
 * one. Every returned future passes through VFutures.withUserLandChecks with the caller's context.
 */
package io.v.v23.services.syncbase;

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
import io.v.v23.vdl.ClientSendStream;
import io.v.v23.vdl.VdlUint64;

import java.lang.reflect.Type;

/**
 * Client for the BlobManager service; each method starts a call on vName under the method's own
 * name and decodes the results in the order of the result types given. A database client embeds it
 * with the database's name.
 */
final class BlobManagerClientImpl implements BlobManagerClient {
    private final Client client;
    private final String vName;

    public BlobManagerClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Evaluated on every call: a non-null client from construction always wins; otherwise V
     * supplies the context's client, so one instance can reach different clients through different
     * contexts.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> commitBlob(VContext _context, BlobRef br) {
        // The cast selects the RpcOptions overload instead of the deprecated Options one; the null
        // goes on to startCall unchanged.
        return commitBlob(_context, br, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> commitBlob(VContext _context, BlobRef br, Options _opts) {
        // Only conversion happens here; RpcOptions.migrateOptions turns the old Options into
        // RpcOptions, so the real work stays in one overload.
        return commitBlob(_context, br, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> commitBlob(final VContext _context, BlobRef br, RpcOptions _opts) {
        // One argument, so one type: br at index 0 matches BlobRef.class at index 0 of _argTypes,
        // and the two arrays must keep the same length and order.
        final Object[] _args = new Object[]{br};
        final Type[] _argTypes = new Type[]{
            BlobRef.class};
        // The RPC starts here, eagerly, before the caller looks at the returned future.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "commitBlob", _args, _argTypes, _opts);
        // Guava's transform runs apply only after _callFuture succeeds; if starting the call
        // fails, the returned future fails with the same cause and finish is never called.
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // commitBlob has no results, so finish gets an empty type array and the mapping
                // below turns the empty result array into null.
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
    public ListenableFuture<BlobRef> createBlob(VContext _context) {
        return createBlob(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<BlobRef> createBlob(VContext _context, Options _opts) {
        return createBlob(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<BlobRef> createBlob(final VContext _context, RpcOptions _opts) {
        // createBlob takes no arguments, so both arrays are empty and only the name and the method
        // name go to startCall.
        final Object[] _args = new Object[]{};
        final Type[] _argTypes = new Type[]{};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "createBlob", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, BlobRef>() {
            @Override
            public ListenableFuture<BlobRef> apply(ClientCall _call) throws Exception {
                // One result type, so finish yields a one-element array whose element 0 is decoded
                // as a BlobRef.
                final Type[] _resultTypes = new Type[]{BlobRef.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], BlobRef>() {
                    @Override
                    public BlobRef apply(Object[] _results) {
                        // The cast relies on _resultTypes listing BlobRef.class first; changing
                        // one means changing the other.
                        return (BlobRef) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ListenableFuture<Void> deleteBlob(VContext _context, BlobRef br) {
        return deleteBlob(_context, br, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> deleteBlob(VContext _context, BlobRef br, Options _opts) {
        return deleteBlob(_context, br, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> deleteBlob(final VContext _context, BlobRef br, RpcOptions _opts) {
        // Same shape as commitBlob: one BlobRef argument and no results, so the future completes
        // with null once finish succeeds.
        final Object[] _args = new Object[]{br};
        final Type[] _argTypes = new Type[]{
            BlobRef.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "deleteBlob", _args, _argTypes, _opts);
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
    public ClientRecvStream<BlobFetchStatus, Void> fetchBlob(VContext _context, BlobRef br, VdlUint64 priority) {
        // Returns the stream object at once; the overload it calls has already started the RPC
        // before the caller receives anything.
        return fetchBlob(_context, br, priority, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientRecvStream<BlobFetchStatus, Void> fetchBlob(VContext _context, BlobRef br, VdlUint64 priority, Options _opts) {
        return fetchBlob(_context, br, priority, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientRecvStream<BlobFetchStatus, Void> fetchBlob(final VContext _context, BlobRef br, VdlUint64 priority, RpcOptions _opts) {
        // Two arguments: br with BlobRef.class at index 0 and priority with VdlUint64.class at
        // index 1.
        final Object[] _args = new Object[]{br, priority};
        final Type[] _argTypes = new Type[]{
            BlobRef.class,
            VdlUint64.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "fetchBlob", _args, _argTypes, _opts);
        // The call is started once, here; recv and finish chain on this same future. recv fails with
        // an end-of-stream error after the last status.
        return new ClientRecvStream<BlobFetchStatus, Void>() {
            // Each recv call adds a fresh transform on the shared _callFuture and asks the call
            // for its next item, so n calls to recv ask for n items from the one RPC.
            @Override
            public ListenableFuture<BlobFetchStatus> recv() {
                final Type recvType = BlobFetchStatus.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, BlobFetchStatus>() {
                    @Override
                    public ListenableFuture<BlobFetchStatus> apply(ClientCall _call) throws Exception {
                        // The call decodes one streamed item as BlobFetchStatus, the type in
                        // recvType; the Function only narrows the Object it gets to that type.
                        return Futures.transform(_call.recv(recvType), new Function<Object, BlobFetchStatus>() {
                            @Override
                            public BlobFetchStatus apply(Object result) {
                                return (BlobFetchStatus) result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // finish chains on the same _callFuture and expects no result values; this class
                // does not track recv calls, so any order between them and finish is left to
                // ClientCall.
                final Type[] resultTypes = new Type[]{};
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.finish(resultTypes), new Function<Object[], Void>() {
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
    public ListenableFuture<Long> getBlobSize(VContext _context, BlobRef br) {
        return getBlobSize(_context, br, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Long> getBlobSize(VContext _context, BlobRef br, Options _opts) {
        return getBlobSize(_context, br, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Long> getBlobSize(final VContext _context, BlobRef br, RpcOptions _opts) {
        // One BlobRef argument, typed at the same index as in the other single-blob calls.
        final Object[] _args = new Object[]{br};
        final Type[] _argTypes = new Type[]{
            BlobRef.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "getBlobSize", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Long>() {
            @Override
            public ListenableFuture<Long> apply(ClientCall _call) throws Exception {
                // finish is asked for one Long; the future's value is that decoded element, so a
                // blob of 4096 bytes completes with 4096L.
                final Type[] _resultTypes = new Type[]{Long.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Long>() {
                    @Override
                    public Long apply(Object[] _results) {
                        // The cast relies on Long.class at index 0 of _resultTypes.
                        return (Long) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ClientRecvStream<byte[], Void> getBlob(VContext _context, BlobRef br, long offset) {
        return getBlob(_context, br, offset, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientRecvStream<byte[], Void> getBlob(VContext _context, BlobRef br, long offset, Options _opts) {
        return getBlob(_context, br, offset, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientRecvStream<byte[], Void> getBlob(final VContext _context, BlobRef br, long offset, RpcOptions _opts) {
        // For example, getBlob(ctx, br, 1024) sends the array {br, 1024L}, and index 1 of
        // _argTypes describes it.
        final Object[] _args = new Object[]{br, offset};
        // The boxed Long stands in for the primitive offset.
        final Type[] _argTypes = new Type[]{
            BlobRef.class,
            Long.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "getBlob", _args, _argTypes, _opts);
        // Same stream shape as fetchBlob, but with byte[] items: each recv yields one streamed
        // byte array of the blob.
        return new ClientRecvStream<byte[], Void>() {
            @Override
            public ListenableFuture<byte[]> recv() {
                final Type recvType = byte[].class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, byte[]>() {
                    @Override
                    public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.recv(recvType), new Function<Object, byte[]>() {
                            @Override
                            public byte[] apply(Object result) {
                                // The Function only narrows the Object decoded with recvType to
                                // byte[].
                                return (byte[]) result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // The call's final result carries no values, so finish yields null; the blob's
                // bytes arrive only through recv.
                final Type[] resultTypes = new Type[]{};
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.finish(resultTypes), new Function<Object[], Void>() {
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
    public ListenableFuture<Void> keepBlob(VContext _context, BlobRef br, VdlUint64 rank) {
        // rank is passed through unchanged; only the options are defaulted.
        return keepBlob(_context, br, rank, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> keepBlob(VContext _context, BlobRef br, VdlUint64 rank, Options _opts) {
        return keepBlob(_context, br, rank, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> keepBlob(final VContext _context, BlobRef br, VdlUint64 rank, RpcOptions _opts) {
        // rank goes at index 1 and is typed by VdlUint64.class at the same position in _argTypes.
        final Object[] _args = new Object[]{br, rank};
        final Type[] _argTypes = new Type[]{
            BlobRef.class,
            VdlUint64.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "keepBlob", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // No results are decoded; the future completes with null when finish succeeds and
                // fails with finish's failure otherwise.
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
    public ListenableFuture<Void> pinBlob(VContext _context, BlobRef br) {
        return pinBlob(_context, br, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> pinBlob(VContext _context, BlobRef br, Options _opts) {
        return pinBlob(_context, br, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> pinBlob(final VContext _context, BlobRef br, RpcOptions _opts) {
        // pinBlob and unpinBlob build the same one-argument call and differ only in the method
        // name passed to startCall.
        final Object[] _args = new Object[]{br};
        final Type[] _argTypes = new Type[]{
            BlobRef.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "pinBlob", _args, _argTypes, _opts);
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
    public ClientSendStream<byte[], Void> putBlob(VContext _context, BlobRef br) {
        return putBlob(_context, br, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientSendStream<byte[], Void> putBlob(VContext _context, BlobRef br, Options _opts) {
        return putBlob(_context, br, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientSendStream<byte[], Void> putBlob(final VContext _context, BlobRef br, RpcOptions _opts) {
        final Object[] _args = new Object[]{br};
        final Type[] _argTypes = new Type[]{
            BlobRef.class};
        // If starting the call fails, every later send, close and finish future fails with that
        // same cause, because each is a transform of this future.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "putBlob", _args, _argTypes, _opts);
        // The call is started once, here; send, close and finish all chain on this same future.
        return new ClientSendStream<byte[], Void>() {
            @Override
            public ListenableFuture<Void> send(final byte[] item) {
                final Type type = byte[].class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // byte[].class tells the call how to encode item; the call's own send
                        // future is returned as is.
                        return _call.send(item, type);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                // close only calls closeSend on the started call and returns no values; the call's
                // outcome comes through finish.
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // finish expects no result values; its future completes with null, or fails if the
                // call's finish fails.
                final Type[] resultTypes = new Type[]{};
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return Futures.transform(_call.finish(resultTypes), new Function<Object[], Void>() {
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
    public ListenableFuture<Void> unpinBlob(VContext _context, BlobRef br) {
        return unpinBlob(_context, br, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> unpinBlob(VContext _context, BlobRef br, Options _opts) {
        return unpinBlob(_context, br, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> unpinBlob(final VContext _context, BlobRef br, RpcOptions _opts) {
        // unpinBlob mirrors pinBlob apart from the method name passed to startCall.
        final Object[] _args = new Object[]{br};
        final Type[] _argTypes = new Type[]{
            BlobRef.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "unpinBlob", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
            @Override
            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // As in pinBlob, the empty result types make the future complete with null once
                // finish succeeds.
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
}
