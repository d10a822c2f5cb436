/*
 * Implements the judge client over the RPC Client: each method starts a named call on the server
 * at vName with its arguments and a parallel type array, then chains on the call future.
 * createGame finishes the call and returns its single result as a GameId. play returns a
 * ClientStream whose send, recv, close and finish all act on one shared call future. The legacy
 * Options overloads convert through RpcOptions.migrateOptions and the short overloads pass null
 * RpcOptions, so every path reaches the RpcOptions overload.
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
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;

final class JudgeClientImpl implements JudgeClient {
    /**
     * May be null; getClient then falls back to V.getClient on the context passed to each call.
     */
    private final Client client;
    private final String vName;

    public JudgeClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts) {
        return createGame(_context, Opts, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts, Options _opts) {
        return createGame(_context, Opts, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts, RpcOptions _opts) {
        // Arguments and their types are matched by index, so a new parameter must be added to both
        // arrays at the same position.
        Object[] _args = { Opts };
        Type[] _argTypes = { GameOptions.class };

        // The call is started right away; the returned future completes only after the call has
        // both started and finished.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "createGame", _args, _argTypes, _opts);
        return VFutures.withUserLandChecks(
                _context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, GameId>() {
            @Override
            public ListenableFuture<GameId> apply(ClientCall _call) throws Exception {
                Type[] _resultTypes = { GameId.class };
                // finish is asked for exactly one result of type GameId, so _results holds one
                // element and index 0 is that value.
                return Futures.transform(_call.finish(_resultTypes), new Function<Object[], GameId>() {
                    @Override
                    public GameId apply(Object[] _results) {
                        return (GameId) _results[0];
                    }
                });
            }
        }));
    }

    @Override
    public ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id) {
        return play(_context, Id, (RpcOptions) null);
    }

    @Deprecated
    @Override
    public ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id, Options _opts) {
        return play(_context, Id, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientStream<PlayerAction, JudgeAction, PlayResult> play(final VContext _context, GameId Id, RpcOptions _opts) {
        Object[] _args = { Id };
        Type[] _argTypes = { GameId.class };

        // The call starts once, when play is invoked, not on the first send; every stream method
        // below chains onto this same future.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "play", _args, _argTypes, _opts);
        return new ClientStream<PlayerAction, JudgeAction, PlayResult>() {
            @Override
            public ListenableFuture<Void> send(final PlayerAction item) {
                final Type type = PlayerAction.class;
                // Each send waits for the call to start and then writes one PlayerAction; nothing
                // here orders sends against each other or against close, so callers wait on each
                // returned future to keep them in sequence.
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        return _call.send(item, type);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // Half-closes the stream from the client side; finish is the separate step
                        // that collects the PlayResult.
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<JudgeAction> recv() {
                final Type recvType = JudgeAction.class;
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, JudgeAction>() {
                    @Override
                    public ListenableFuture<JudgeAction> apply(ClientCall _call) throws Exception {
                        // recv yields an untyped Object decoded as recvType, which is then cast to
                        // JudgeAction.
                        return Futures.transform(_call.recv(recvType), new Function<Object, JudgeAction>() {
                            @Override
                            public JudgeAction apply(Object result) {
                                return (JudgeAction) result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<PlayResult> finish() {
                final Type[] resultTypes = { PlayResult.class };
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, PlayResult>() {
                    @Override
                    public ListenableFuture<PlayResult> apply(ClientCall _call) throws Exception {
                        // As in createGame, one result type is requested, so the PlayResult sits
                        // at index 0.
                        return Futures.transform(_call.finish(resultTypes), new Function<Object[], PlayResult>() {
                            @Override
                            public PlayResult apply(Object[] _results) {
                                return (PlayResult) _results[0];
                            }
                        });
                    }
                }));
            }
        };
    }
}
