/*
 * Asynchronous client stub for a remote seekBlessings method at a fixed name. Both shorter
 * overloads reach the RpcOptions one. It starts the call through the resolved Client with the
 * secret as the sole argument, then chains finish and casts the single result to Blessings. Any
 * failure arrives through the returned future.
 */
package io.v.x.ref.services.cluster;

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
import io.v.v23.security.Blessings;

import java.lang.reflect.Type;

final class ClusterAgentClientImpl implements ClusterAgentClient {
    private final Client client;
    private final String vName;

    public ClusterAgentClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
    }

    /**
     * Returns the stored client, or, when none was given at construction, V.getClient for this
     * context, looked up on each call.
     */
    private Client getClient(VContext context) {
        return (client != null) ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<Blessings> seekBlessings(VContext context, String secret) {
        // The cast picks the RpcOptions overload, and the null options then go straight to
        // startCall.
        return seekBlessings(context, secret, (RpcOptions) null);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<Blessings> seekBlessings(VContext context, String secret, Options opts) {
        return seekBlessings(context, secret, RpcOptions.migrateOptions(opts));
    }

    @Override
    public ListenableFuture<Blessings> seekBlessings(VContext context, String secret, RpcOptions opts) {
        Object[] $args = new Object[] {secret};
        Type[] $argTypes = new Type[] {String.class};

        ListenableFuture<ClientCall> $clientCall = getClient(context).startCall(context, vName, "seekBlessings", $args, $argTypes, opts);
        ListenableFuture<Blessings> $res = Futures.transform(
                $clientCall,
                new AsyncFunction<ClientCall, Blessings>() {
                    @Override
                    public ListenableFuture<Blessings> apply(ClientCall clientCall) throws Exception {
                        // Declaring Blessings as the one result type lets the decoder produce a
                        // Blessings object, which results[0] then holds.
                        Type[] $resultTypes = new Type[] {Blessings.class};

                        ListenableFuture<Object[]> $finished = clientCall.finish($resultTypes);

                        ListenableFuture<Blessings> $typedFinished = Futures.transform(
                                $finished,
                                new Function<Object[], Blessings>() {
                                    @Override
                                    public Blessings apply(Object[] results) {
                                        return (Blessings) results[0];
                                    }
                                });
                        return $typedFinished;
                    }
                });
        // The chained future is wrapped with the caller's context via VFutures.withUserLandChecks
        // before it is returned.
        return VFutures.withUserLandChecks(context, $res);
    }
}
