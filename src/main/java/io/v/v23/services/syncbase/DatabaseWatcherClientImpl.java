/*
 * Issues DatabaseWatcher calls as RPCs on the object named by vName, through the fixed client or
 * the one in each call's context. Each method's overloads without options or with old-style
 * Options funnel into its RpcOptions form. getResumeMarker is a plain call whose single result is
 * unpacked from finish. watchPatterns starts a call at once and returns a stream whose methods all
 * chain onto that one pending call. Every returned future passes through
 * VFutures.withUserLandChecks with the caller's context.
 */
package io.v.v23.services.syncbase;

import com.google.common.base.Function;
import com.google.common.reflect.TypeToken;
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
import io.v.v23.services.watch.Change;
import io.v.v23.services.watch.ResumeMarker;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Client for the DatabaseWatcher interface, with no delegates. When client is null, each call gets
 * its client from the context.
 */
final class DatabaseWatcherClientImpl implements DatabaseWatcherClient {
    /**
     * A null value makes getClient look up a client from the context of each call.
     */
    private final Client client;
    private final String vName;

    public DatabaseWatcherClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Chosen per call: the fixed client wins; otherwise the context's client is used.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<ResumeMarker> getResumeMarker(VContext _context, BatchHandle bh) {
        // The cast selects the RpcOptions overload; a bare null would be ambiguous between the two
        // three-argument forms.
        return getResumeMarker(_context, bh, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<ResumeMarker> getResumeMarker(VContext _context, BatchHandle bh, Options _opts) {
        // migrateOptions converts the deprecated Options before the call starts.
        return getResumeMarker(_context, bh, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<ResumeMarker> getResumeMarker(VContext _context, BatchHandle bh, RpcOptions _opts) {
        // bh is passed through as given, null included; _argTypes holds its declared type at the
        // same index as the value.
        final Object[] _args = new Object[]{bh};
        final Type[] _argTypes = new Type[]{BatchHandle.class};
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "getResumeMarker", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, ResumeMarker>() {
            @Override
            public ListenableFuture<ResumeMarker> apply(ClientCall _call) throws Exception {
                // One declared result type, so the marker is read from index 0 of the results
                // finish returns.
                final Type[] _resultTypes = new Type[]{ResumeMarker.class};
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], ResumeMarker>() {
                    @Override
                    public ResumeMarker apply(Object[] _results) {
                        return (ResumeMarker) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ClientRecvStream<Change, Void> watchPatterns(VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns) {
        // Same null cast to pick the RpcOptions overload as in getResumeMarker.
        return watchPatterns(_context, resumeMarker, patterns, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientRecvStream<Change, Void> watchPatterns(VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns, Options _opts) {
        return watchPatterns(_context, resumeMarker, patterns, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientRecvStream<Change, Void> watchPatterns(final VContext _context, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns, RpcOptions _opts) {
        final Object[] _args = new Object[]{resumeMarker, patterns};
        // The TypeToken subclass keeps the list's element type, which List.class alone would
        // erase; types line up with _args by index.
        final Type[] _argTypes = new Type[]{ResumeMarker.class, new TypeToken<List<CollectionRowPattern>>() {}.getType()};
        // Started eagerly, once per stream; send, close, recv and finish each wait on this future,
        // so a failed start shows up in each of them.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "watchPatterns", _args, _argTypes, _opts);
        return new ClientStream<Void, Change, Void>() {
            @Override
            public ListenableFuture<Void> send(final Void item) {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // The send type is Void, matching the stream's declared send type.
                        return _call.send(item, Void.class);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // Ends only the client's sending side of the call; recv and finish still
                        // run on the same call.
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<Change> recv() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Change>() {
                    @Override
                    public ListenableFuture<Change> apply(ClientCall _call) throws Exception {
                        // Decoded as a Change, so the cast below matches the requested type.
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
                // Empty result types: the watch returns no values when it finishes, and finish
                // maps the result to null.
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
