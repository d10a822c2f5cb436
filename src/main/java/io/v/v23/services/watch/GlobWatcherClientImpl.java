/*
 * Gives callers a typed client for the watchGlob streaming call. The call starts on vName as soon
 * as watchGlob runs. The returned stream turns each send, close, recv and finish into a step
 * chained on that one pending call. getClient picks the rpc Client per call: the one fixed at
 * construction, or else the one held by the caller's context. Both shorter overloads end in the
 * RpcOptions overload, so every path starts the call the same way.
 */
package io.v.v23.services.watch;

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
 * Client for the GlobWatcher interface, with no delegates. When client is null, each call gets its
 * client from the context.
 */
final class GlobWatcherClientImpl implements GlobWatcherClient {
    /**
     * May be null; then getClient falls back to each call's context, so two calls with different
     * contexts may go through different clients.
     */
    private final Client client;
    /**
     * The name the service is reached under; passed unchanged as the target of every startCall.
     */
    private final String vName;

    public GlobWatcherClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ClientRecvStream<Change, Void> watchGlob(VContext _context, GlobRequest req) {
        // The cast picks the RpcOptions overload; a bare null would match both the Options and the
        // RpcOptions overloads and not compile.
        return watchGlob(_context, req, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientRecvStream<Change, Void> watchGlob(VContext _context, GlobRequest req, Options _opts) {
        // Legacy Options are converted by RpcOptions.migrateOptions, so the deprecated path ends
        // in the same code as the others.
        return watchGlob(_context, req, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientRecvStream<Change, Void> watchGlob(final VContext _context, GlobRequest req, RpcOptions _opts) {
        final Object[] _args = new Object[]{req};
        final Type[] _argTypes = new Type[]{GlobRequest.class};
        // The call starts here, once, before any stream method runs. Every stream method below
        // waits on this same future, so if starting fails, each of them fails with that error and
        // none reaches the ClientCall.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "watchGlob", _args, _argTypes, _opts);
        return new ClientStream<Void, Change, Void>() {
            @Override
            public ListenableFuture<Void> send(final Void item) {
                // Futures.transform runs the send only after the call has started; the item type
                // is Void, so no payload value can be given.
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.send(item, Void.class);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<Change> recv() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Change>() {
                    @Override
                    public ListenableFuture<Change> apply(ClientCall _call) throws Exception {
                        // recv is asked for a Change and its untyped result is cast to Change; a
                        // value of another type would fail the returned future with
                        // ClassCastException.
                        return Futures.transform(_call.recv(Change.class), new Function<Object, Change>() {
                            @Override
                            public Change apply(Object result) {
                                return (Change) result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // watchGlob declares no results beyond the stream, so finish gets an empty type
                // array and its result array is dropped, leaving a Void future that only reports
                // success or failure.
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
}
