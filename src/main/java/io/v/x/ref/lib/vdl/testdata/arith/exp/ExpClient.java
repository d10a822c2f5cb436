package io.v.x.ref.lib.vdl.testdata.arith.exp;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of the Exp service.
 */
public interface ExpClient {

    /**
     * Returns a ListenableFuture wrapping e raised to the power x.
     */
    @CheckReturnValue
    ListenableFuture<Double> exp(VContext _context, double x);

    /**
     * @deprecated Use {@link #exp(VContext, double, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Double> exp(VContext _context, double x, Options _opts);

    /**
     * Returns a ListenableFuture wrapping e raised to the power x.
     */
    @CheckReturnValue
    ListenableFuture<Double> exp(VContext _context, double x, RpcOptions _opts);
}
