/*
 * Declares the asynchronous client stub for a device. Besides the application and tidyable methods
 * it inherits, it adds describe, isRunnable, reset, associateAccount and listAssociations. Each of
 * these comes in three overloads: no options, deprecated Options, and RpcOptions. Every one
 * returns a ListenableFuture that @CheckReturnValue asks callers to use.
 */
package io.v.v23.services.device;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.services.tidyable.TidyableClient;

import java.util.List;

import javax.annotation.CheckReturnValue;

import org.joda.time.Duration;

/**
 * {@code DeviceClient} is the client stub for {@link io.v.v23.services.device.Device}.
 */
public interface DeviceClient extends ApplicationClient, TidyableClient {

    // Methods from device.Device

    @CheckReturnValue
    ListenableFuture<Description> describe(VContext context);

    /**
     * Deprecated form taking the legacy Options bag; the RpcOptions overload below is the current
     * one.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Description> describe(VContext context, Options opts);

    @CheckReturnValue
    ListenableFuture<Description> describe(VContext context, RpcOptions opts);

    /**
     * The binary Description is written fully qualified because this package's own Description,
     * returned by describe, would otherwise take the name.
     */
    @CheckReturnValue
    ListenableFuture<Boolean> isRunnable(VContext context, io.v.v23.services.binary.Description description);

    @CheckReturnValue
    @Deprecated
    ListenableFuture<Boolean> isRunnable(VContext context, io.v.v23.services.binary.Description description, Options opts);

    @CheckReturnValue
    ListenableFuture<Boolean> isRunnable(VContext context, io.v.v23.services.binary.Description description, RpcOptions opts);

    /**
     * The deadline is a Joda Duration, as with kill on ApplicationClient.
     */
    @CheckReturnValue
    ListenableFuture<Void> reset(VContext context, org.joda.time.Duration deadline);

    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> reset(VContext context, org.joda.time.Duration deadline, Options opts);

    @CheckReturnValue
    ListenableFuture<Void> reset(VContext context, org.joda.time.Duration deadline, RpcOptions opts);

    /** Associates the given identity names with an account. */
    @CheckReturnValue
    ListenableFuture<Void> associateAccount(VContext context, List<String> identityNames, String accountName);

    /**
     * Deprecated variant of associateAccount using the legacy Options bag.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> associateAccount(VContext context, List<String> identityNames, String accountName, Options opts);

    @CheckReturnValue
    ListenableFuture<Void> associateAccount(VContext context, List<String> identityNames, String accountName, RpcOptions opts);

    /** Returns the list of associations. */
    @CheckReturnValue
    ListenableFuture<List<Association>> listAssociations(VContext context);

    /**
     * Deprecated variant of listAssociations using the legacy Options bag.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<List<Association>> listAssociations(VContext context, Options opts);

    @CheckReturnValue
    ListenableFuture<List<Association>> listAssociations(VContext context, RpcOptions opts);

}
