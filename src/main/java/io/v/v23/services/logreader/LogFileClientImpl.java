/*
 * Implements the log-file client stub by turning each call into an RPC on the object named by
 * vName. Arguments are packed into parallel value and type arrays, startCall begins the call, and
 * Guava transforms chain the ClientCall future into a typed result. The overloads that take no
 * options or legacy Options all pass through to the RpcOptions overload, so that overload is the
 * one place each call is built. size yields one Long, while readLog returns a stream whose send,
 * close, recv and finish all chain off one shared call future.
 */
package io.v.v23.services.logreader;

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

import java.lang.reflect.Type;

/**
 * Holds an optional fixed client and the target name. Both are final and are shared by every call
 * made through this instance.
 */
final class LogFileClientImpl implements LogFileClient {
    private final Client client;
    private final String vName;

    /** Creates a client bound to a specific service object. */
    public LogFileClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Picks the client for each call: the one given at construction if it is non-null, otherwise
     * V.getClient(context), so a null client lets each context supply its own.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<java.lang.Long> size(
            VContext _context ) {
        return size(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<java.lang.Long> size(
            VContext _context,
            Options _opts ) {
        // Legacy Options are converted by RpcOptions.migrateOptions and then take the same path as
        // the RpcOptions overload.
        return size(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<java.lang.Long> size(
            VContext _context,
            RpcOptions _opts ) {
        // The method takes no arguments, so both arrays are empty. The value and type arrays must
        // stay the same length and in the same order.
        final Object[] _args = {};
        final Type[] _argTypes = {};
        // startCall returns a future right away. The AsyncFunction below runs only after the call
        // has started, and a failed start fails the returned future without finish ever running.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
                _context, vName, "size", _args, _argTypes, _opts);

        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, java.lang.Long>() {
                    @Override
                    public ListenableFuture<java.lang.Long> apply(ClientCall _call)
                            throws Exception {
                        // Asking finish for exactly one Long type yields a one-element array, so
                        // index 0 holds the file size.
                        final Type[] _resultTypes = {
                                java.lang.Long.class
                        };
                        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], java.lang.Long>() {
                            @Override
                            public java.lang.Long apply(Object[] _results) {
                                return (java.lang.Long) _results[0];
                            }
                        });
                    }
                }));
    }

    @Override
    public ClientRecvStream<io.v.v23.services.logreader.LogEntry, java.lang.Long> readLog(
            VContext _context,
            long startPos,
            int numEntries,
            boolean follow) {
        return readLog(_context, startPos, numEntries, follow, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientRecvStream<io.v.v23.services.logreader.LogEntry, java.lang.Long> readLog(
            VContext _context,
            long startPos,
            int numEntries,
            boolean follow,
            Options _opts ) {
        return readLog(_context, startPos, numEntries, follow, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientRecvStream<io.v.v23.services.logreader.LogEntry, java.lang.Long> readLog(
            final VContext _context,
            long startPos,
            int numEntries,
            boolean follow,
            RpcOptions _opts ) {
        // The primitives are autoboxed here. For example, readLog(ctx, 0, 10, false) sends {0L,
        // 10, false} typed Long, Integer, Boolean, matched position by position.
        final Object[] _args = { startPos,numEntries,follow};
        final Type[] _argTypes = { java.lang.Long.class,Integer.class,java.lang.Boolean.class};
        // The call starts as soon as readLog is invoked, not on the first recv. Every method of
        // the returned stream captures this call future.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context)
                .startCall(_context, vName, "readLog", _args, _argTypes, _opts);

        // The send type is Void because values are only received from the server. Each stream
        // method separately waits on the same call future before acting on the ClientCall.
        return new ClientStream<Void, io.v.v23.services.logreader.LogEntry, java.lang.Long>() {
            @Override
            public ListenableFuture<Void> send(final Void item) {
                final Type type = Void.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return _call.send(item, type);
                            }
                        }));
            }

            @Override
            public ListenableFuture<Void> close() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                        new AsyncFunction<ClientCall, Void>() {
                            @Override
                            public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                                return _call.closeSend();
                            }
                        }));
            }

          @Override
          public ListenableFuture<io.v.v23.services.logreader.LogEntry> recv() {
            // Each recv asks the call for one value decoded as LogEntry and casts it. A failure in
            // the underlying recv passes through the transform to the returned future.
            final Type recvType = io.v.v23.services.logreader.LogEntry.class;
            return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, io.v.v23.services.logreader.LogEntry>() {
                  @Override
                  public ListenableFuture<io.v.v23.services.logreader.LogEntry> apply(ClientCall _call) throws Exception {
                    return Futures.transform(_call.recv(recvType), new Function<Object, io.v.v23.services.logreader.LogEntry>() {
                        @Override
                        public io.v.v23.services.logreader.LogEntry apply(Object result) {
                            return (io.v.v23.services.logreader.LogEntry) result;
                        }
                    });
                  }
              }));
          }

          @Override
          public ListenableFuture<java.lang.Long> finish() {
            // finish decodes the single Long result, which the interface describes as the position
            // of the next entry to read.
            final Type[] resultTypes = {
              java.lang.Long.class
            };
            return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture,
                new AsyncFunction<ClientCall, java.lang.Long>() {
                  @Override
                  public ListenableFuture<java.lang.Long> apply(ClientCall _call)
                      throws Exception {
                    return Futures.transform(_call.finish(resultTypes), new Function<Object[], java.lang.Long>() {
                      @Override
                      public java.lang.Long apply(Object[] _results) {
                        return (java.lang.Long) _results[0];
                      }
                    });
                  }
                }));
          }
        };
    }
}
