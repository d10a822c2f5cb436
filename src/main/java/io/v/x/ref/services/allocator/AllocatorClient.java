package io.v.x.ref.services.allocator;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import java.util.List;

import javax.annotation.CheckReturnValue;

public interface AllocatorClient {

    /**
     * Create a mounttable instance.
     *
     * @param  context context to use to pass between go and java
     * @return the name of the instance.
     */
    @CheckReturnValue
    ListenableFuture<String> create(VContext context);

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<String> create(VContext context, Options opts);

    /**
     * @see AllocatorClient#create(VContext)
     */
    @CheckReturnValue
    ListenableFuture<String> create(VContext context, RpcOptions opts);

    /**
     * Destroy the specified instance.  An error is raised if the instance
     * is not found in the AllocatorClient.
     *
     * @param  context context to use to pass between go and java
     * @param  handle the name of the instance to destroy
     */
    @CheckReturnValue
    ListenableFuture<Void> destroy(VContext context, String handle);

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> destroy(VContext context, String handle, Options opts);

    /**
     * @see AllocatorClient#destroy(VContext, String)
     */
    @CheckReturnValue
    ListenableFuture<Void> destroy(VContext context, String handle, RpcOptions opts);

    /**
     * List the instances currently in the AllocatorClient.
     *
     * @param  context context to use to pass between go and java
     * @return instances allocated by the AllocatorClient
     */
    @CheckReturnValue
    ListenableFuture<List<Instance>> list(VContext context);

    /**
     * @deprecated This version will be removed once we're done migrating away from
     * {@link io.v.v23.Options}.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<List<Instance>> list(VContext context, Options opts);

    /**
     * @see AllocatorClient#list(VContext)
     */
    @CheckReturnValue
    ListenableFuture<List<Instance>> list(VContext context, RpcOptions opts);
}
