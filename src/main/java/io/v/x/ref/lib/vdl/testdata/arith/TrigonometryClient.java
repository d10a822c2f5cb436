package io.v.x.ref.lib.vdl.testdata.arith;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of the Trigonometry service.
 */
public interface TrigonometryClient {

    /**
     * Returns a ListenableFuture wrapping the sine of an angle in radians.
     */
    @CheckReturnValue
    ListenableFuture<Double> sine(VContext _context, double angle);

    /**
     * @deprecated Use {@link #sine(VContext, double, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Double> sine(VContext _context, double angle, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the sine of an angle in radians.
     */
    @CheckReturnValue
    ListenableFuture<Double> sine(VContext _context, double angle, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping the cosine of an angle in radians.
     */
    @CheckReturnValue
    ListenableFuture<Double> cosine(VContext _context, double angle);

    /**
     * @deprecated Use {@link #cosine(VContext, double, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Double> cosine(VContext _context, double angle, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the cosine of an angle in radians.
     */
    @CheckReturnValue
    ListenableFuture<Double> cosine(VContext _context, double angle, RpcOptions _opts);
}
