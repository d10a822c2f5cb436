// Stand-in for the runtime's io.v.v23.VFutures: the loopback runs no callbacks on a runtime thread,
// so the user-land check has nothing to move and hands the future back as it is.
package io.v.v23;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.context.VContext;

public class VFutures {
    public static <T> ListenableFuture<T> withUserLandChecks(VContext context, ListenableFuture<T> future) {
        return future;
    }
}
