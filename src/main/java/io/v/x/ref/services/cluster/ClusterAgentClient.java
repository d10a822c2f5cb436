package io.v.x.ref.services.cluster;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.security.Blessings;

import javax.annotation.CheckReturnValue;

/**
 * Client side of the agent's seekBlessings call. The secret must come from an earlier newSecret on
 * ClusterAgentAdminClient, because this interface cannot create one. Results and errors arrive
 * only through the returned future.
 */
public interface ClusterAgentClient {

    /**
     * Seeks blessings for this agent's secret.  The secret must have been
     * previously established by the user/process that presented it here.
     *
     * @param  context context to use to pass between go and java
     * @param  secret secret that identifies the caller, this secret must have been
     *         created by a prior call to newSecret
     * @return the blessings for the agent with the secret
     */
    @CheckReturnValue
    ListenableFuture<Blessings> seekBlessings(VContext context, String secret);

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Blessings> seekBlessings(VContext context, String secret, Options opts);

    /**
     * @see ClusterAgentClient#seekBlessings(VContext, String)
     */
    @CheckReturnValue
    ListenableFuture<Blessings> seekBlessings(VContext context, String secret, RpcOptions opts);
}
