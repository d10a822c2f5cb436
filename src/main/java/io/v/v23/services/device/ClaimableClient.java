package io.v.v23.services.device;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

/**
 * {@code ClaimableClient} is the client stub for
 * {@link io.v.v23.services.device.Claimable}.
 */
public interface ClaimableClient {

    // Methods from device.Claimable

    /**
     * Claims the device using the given {@code pairingToken}.
     */
    @CheckReturnValue
    ListenableFuture<Void> claim(VContext context, String pairingToken);

    /**
     * Old Options form; it is kept next to the RpcOptions form and calls the same method.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> claim(VContext context, String pairingToken, Options opts);

    /**
     * Same claim call, taking the newer RpcOptions type.
     */
    @CheckReturnValue
    ListenableFuture<Void> claim(VContext context, String pairingToken, RpcOptions opts);

}
