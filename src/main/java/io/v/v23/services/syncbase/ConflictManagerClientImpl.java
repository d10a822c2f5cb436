/*
 * Turns each ConflictManager call into one streaming RPC on the object named by vName. The
 * overloads without options or with old-style Options funnel into the RpcOptions form. That form
 * starts the call at once and returns a stream whose send, close, recv and finish each chain onto
 * that one pending call. Each result future passes through VFutures.withUserLandChecks with the
 * caller's context.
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
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;

/**
 * Client for the ConflictManager interface, with no delegates. When client is null, each call gets
 * its client from the context.
 */
final class ConflictManagerClientImpl implements ConflictManagerClient {
    /**
     * Fixed client for every call; null makes getClient look one up from each call's context.
     */
    private final Client client;
    private final String vName;

    public ConflictManagerClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Resolved afresh on each call, so with a null field, calls under different contexts may use
     * different clients.
     */
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(VContext _context) {
        // The cast picks the RpcOptions overload, since a bare null would match both two-argument
        // forms.
        return startConflictResolver(_context, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(VContext _context, Options _opts) {
        // RpcOptions.migrateOptions converts the old-style Options before the call is started.
        return startConflictResolver(_context, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ClientStream<ResolutionInfo, ConflictInfo, Void> startConflictResolver(final VContext _context, RpcOptions _opts) {
        // The remote method takes no arguments, so both arrays are empty; they must stay the same
        // length, one type per argument.
        final Object[] _args = new Object[]{};
        final Type[] _argTypes = new Type[]{};
        // The call starts here, once per stream, before any item is sent or read; every stream
        // method below waits on this same future, so a failed start fails each of them.
        final ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(_context, vName, "startConflictResolver", _args, _argTypes, _opts);
        return new ClientStream<ResolutionInfo, ConflictInfo, Void>() {
            @Override
            public ListenableFuture<Void> send(final ResolutionInfo item) {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // Each ResolutionInfo is encoded with its class as the send type.
                        return _call.send(item, ResolutionInfo.class);
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> close() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                        // Ends only the client's sending side; recv and finish still run on the
                        // same call.
                        return _call.closeSend();
                    }
                }));
            }

            @Override
            public ListenableFuture<ConflictInfo> recv() {
                return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, ConflictInfo>() {
                    @Override
                    public ListenableFuture<ConflictInfo> apply(ClientCall _call) throws Exception {
                        // recv is told to decode a ConflictInfo, so the cast below matches the
                        // requested type.
                        return Futures.transform(_call.recv(ConflictInfo.class), new Function<Object, ConflictInfo>() {
                            @Override
                            public ConflictInfo apply(Object result) {
                                return (ConflictInfo) result;
                            }
                        });
                    }
                }));
            }

            @Override
            public ListenableFuture<Void> finish() {
                // No result types, since the method returns nothing beyond its stream; finish then
                // yields null.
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
