// Stand-in for the runtime's io.v.v23.rpc.Client: starts a call on a named object.
package io.v.v23.rpc;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import java.lang.reflect.Type;

public interface Client {
    /**
     * Starts calling {@code method} on the object named {@code name}, with {@code args} of the
     * declared {@code argTypes}.
     */
    ListenableFuture<ClientCall> startCall(VContext context, String name, String method,
                                           Object[] args, Type[] argTypes, RpcOptions opts);
}
