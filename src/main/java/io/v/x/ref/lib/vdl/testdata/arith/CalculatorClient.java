package io.v.x.ref.lib.vdl.testdata.arith;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

/**
 * Calculator client that inherits every Arith and AdvancedMath method and adds on and off, which
 * take no arguments and return no value.
 */
public interface CalculatorClient extends ArithClient, AdvancedMathClient {

    /**
     * Returns a ListenableFuture wrapping turn on the calculator.
     */
    @CheckReturnValue
    ListenableFuture<Void> on(VContext _context);

    /**
     * @deprecated Use {@link #on(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> on(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping turn on the calculator.
     */
    @CheckReturnValue
    ListenableFuture<Void> on(VContext _context, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping turn off the calculator.
     */
    @CheckReturnValue
    ListenableFuture<Void> off(VContext _context);

    /**
     * @deprecated Use {@link #off(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> off(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping turn off the calculator.
     */
    @CheckReturnValue
    ListenableFuture<Void> off(VContext _context, RpcOptions _opts);
}
