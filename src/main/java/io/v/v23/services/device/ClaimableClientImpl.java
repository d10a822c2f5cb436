package io.v.v23.services.device;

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

import java.lang.reflect.Type;

/**
 * Implements {@link ClaimableClient} by wrapping an existing RPC client and using a service name.
 */
final class ClaimableClientImpl implements ClaimableClient {

    // Client to make RPCs with.  If not set, the default client is used.
    private final Client client;
    // VName of service to call.
    private final String vName;

    /**
     * Creates a {@code ClaimableClientImpl} that makes RPCs using the provided {@code client} on
     * the specified {@code vName}.
     * <p>
     * If {@code client} is {@code null}, the default {@link io.v.v23.rpc.Client} is fetched from
     * the call context.
     */
    public ClaimableClientImpl(Client client, String vName) {
        // A null client is allowed and is kept; the client is then chosen from the context of each
        // call.
        this.client = client;
        this.vName = vName;
    }

    /**
     * Returns the {@link io.v.v23.rpc.Client} associated with this {@code Proxy}, if set, and falls back to the default
     * {@code Client} in the call context.
     */
    private Client getClient(VContext context) {
        // Because this runs on every call, a null client uses whichever default client the call's
        // context holds.
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Void> claim(VContext _context, String pairingToken) {
        // The cast picks the RpcOptions overload; a bare null would match both overloads.
        return claim(_context, pairingToken, (RpcOptions) null);
    }

    @Override
    @Deprecated
    public ListenableFuture<Void> claim(VContext _context, String pairingToken, Options _opts) {
        // Old Options are converted here so only the RpcOptions form starts the RPC.
        return claim(_context, pairingToken, RpcOptions.migrateOptions(_opts));
    }

    @Override
    public ListenableFuture<Void> claim(VContext _context, String pairingToken, RpcOptions _opts) {
        // The pairing token is sent as the single String argument, and its type must stay at the
        // same index.
        final Object[] _args = {pairingToken};
        final Type[] _argTypes = {
            new TypeToken<String>() {}.getType()
        };

        // Start the client call.
        ListenableFuture<ClientCall> _callFuture = getClient(_context).startCall(
            _context, vName, "claim", _args, _argTypes, _opts);

        // Finish the client call.
        return VFutures.withUserLandChecks(
            _context,
            Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
                @Override
                public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    // No result types are declared, so a successful finish completes the future
                    // with null.
                    final Type[] _resultTypes = {};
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
