/*
 * Asynchronous client for a remote agent's admin methods plus the inherited seekBlessings call.
 * newSecret and forgetSecret are issued directly: their RpcOptions overloads pack the arguments,
 * start a call named after the method through the resolved Client, chain finish on it and narrow
 * the result. The three seekBlessings overloads instead forward to a separate ClusterAgentClient,
 * obtained in the constructor for the same name, so admin and non-admin calls address one target.
 * Results arrive as futures, and any error from starting or finishing a call surfaces as their
 * failure.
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

final class ClusterAgentAdminClientImpl implements ClusterAgentAdminClient {
    private final Client client;
    private final String vName;
    /**
     * Delegate for the inherited seekBlessings methods; it is set once in the constructor and
     * never replaced.
     */
    private final ClusterAgentClient implClusterAgent;

    public ClusterAgentAdminClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;

        // Hands the factory this instance's client value, even when it is null, under the option
        // key "io.v.v23.CLIENT", along with the same vName.
        Options opts = new Options();
        opts.set("io.v.v23.CLIENT", client);
        this.implClusterAgent = ClusterAgentClientFactory.getClusterAgentClient(vName, opts);
    }

    /**
     * Uses the stored client when present, and otherwise V.getClient for the given context, looked
     * up on each call.
     */
    private Client getClient(VContext context) {
        return (client != null) ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<String> newSecret(VContext context) {
        return newSecret(context, (RpcOptions) null);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<String> newSecret(VContext context, Options opts) {
        return newSecret(context, RpcOptions.migrateOptions(opts));
    }

    @Override
    public ListenableFuture<String> newSecret(VContext context, RpcOptions opts) {
        // newSecret takes no arguments, so both parallel arrays are empty.
        Object[] $args = new Object[] {};
        Type[] $argTypes = new Type[] {};

        ListenableFuture<ClientCall> $clientCall = getClient(context).startCall(context, vName, "newSecret", $args, $argTypes, opts);
        ListenableFuture<String> $res = Futures.transform(
                $clientCall,
                new AsyncFunction<ClientCall, String>() {
                    @Override
                    public ListenableFuture<String> apply(ClientCall clientCall) throws Exception {
                        // One String result is declared, and results[0] below is the new secret.
                        Type[] $resultTypes = new Type[] {String.class};

                        ListenableFuture<Object[]> $finished = clientCall.finish($resultTypes);

                        ListenableFuture<String> $typedFinished = Futures.transform(
                                $finished,
                                new Function<Object[], String>() {
                                    @Override
                                    public String apply(Object[] results) {
                                        return (String) results[0];
                                    }
                                });
                        return $typedFinished;
                    }
                });
        return VFutures.withUserLandChecks(context, $res);
    }

    @Override
    public ListenableFuture<Void> forgetSecret(VContext context, String secret) {
        return forgetSecret(context, secret, (RpcOptions) null);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<Void> forgetSecret(VContext context, String secret, Options opts) {
        return forgetSecret(context, secret, RpcOptions.migrateOptions(opts));
    }

    @Override
    public ListenableFuture<Void> forgetSecret(VContext context, String secret, RpcOptions opts) {
        // The secret is the only argument; String at the same index tells the encoder how to send
        // it.
        Object[] $args = new Object[] {secret};
        Type[] $argTypes = new Type[] {String.class};

        ListenableFuture<ClientCall> $clientCall = getClient(context).startCall(context, vName, "forgetSecret", $args, $argTypes, opts);
        ListenableFuture<Void> $res = Futures.transform(
                $clientCall,
                new AsyncFunction<ClientCall, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(ClientCall clientCall) throws Exception {
                        // No results are declared, so the transform below only maps completion to
                        // a Void.
                        Type[] $resultTypes = new Type[] {};


                        ListenableFuture<Object[]> $finished = clientCall.finish($resultTypes);

                        ListenableFuture<Void> $typedFinished = Futures.transform(
                                $finished,
                                new Function<Object[], Void>() {
                                    @Override
                                    public Void apply(Object[] results) {
                                        return null;
                                    }
                                });
                        return $typedFinished;
                    }
                });
        return VFutures.withUserLandChecks(context, $res);
    }

    @Override
    public ListenableFuture<Blessings> seekBlessings(VContext context, String secret) {
        // Forwarded to the delegate unchanged, so the delegate's own client and options handling
        // applies to this call.
        return implClusterAgent.seekBlessings(context, secret);
    }

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @Deprecated
    @Override
    public ListenableFuture<Blessings> seekBlessings(VContext context, String secret, Options opts) {
        // Legacy Options are passed to the delegate as they are rather than being migrated here.
        return implClusterAgent.seekBlessings(context, secret, opts);
    }

    @Override
    public ListenableFuture<Blessings> seekBlessings(VContext context, String secret, RpcOptions opts) {
        return implClusterAgent.seekBlessings(context, secret, opts);
    }
}
