package io.v.x.ref.services.cluster;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

/**
 * Admin view of the cluster agent. Because it extends ClusterAgentClient, an admin client can also
 * call seekBlessings. The documented flow is newSecret, then seekBlessings with that secret, then
 * forgetSecret. The returned secret is what grants blessings.
 */
public interface ClusterAgentAdminClient extends ClusterAgentClient {

    /**
     * Creates a new name that others can use to establish trust with this agent.
     * The name is returned when seekBlessings (with the blessing/caveats to grant
     * specified) is attempted.
     *
     * @param  context context to use to pass between go and java
     * @return the secret string to be used to seek blessings
     */
    @CheckReturnValue
    ListenableFuture<String> newSecret(VContext context);

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<String> newSecret(VContext context, Options opts);

    /**
     * @see ClusterAgentAdminClient#newSecret(VContext)
     */
    @CheckReturnValue
    ListenableFuture<String> newSecret(VContext context, RpcOptions opts);

    /**
     * Forget the specified secret name.
     *
     * @param  context context to use to pass between go and java
     * @param  secret secret to forget
     */
    @CheckReturnValue
    ListenableFuture<Void> forgetSecret(VContext context, String secret);

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> forgetSecret(VContext context, String secret, Options opts);

    /**
     * @see ClusterAgentAdminClient#forgetSecret(VContext, String)
     */
    @CheckReturnValue
    ListenableFuture<Void> forgetSecret(VContext context, String secret, RpcOptions opts);
}
