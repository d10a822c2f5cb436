package io.v.x.ref.lib.vdl.testdata.arith;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientStream;
import io.v.v23.vdl.MultiReturn;
import io.v.v23.vdl.VdlAny;
import io.v.x.ref.lib.vdl.testdata.base.Args;
import io.v.x.ref.lib.vdl.testdata.base.NestedArgs;

import javax.annotation.CheckReturnValue;

/**
 * Client-side view of the Arith service; every call is asynchronous apart from the two streaming
 * ones, which hand back a stream object.
 */
public interface ArithClient {

    /**
     * Returns a ListenableFuture wrapping a function giving a sum of arguments.
     */
    @CheckReturnValue
    ListenableFuture<Integer> add(VContext _context, int a, int b);

    /**
     * @deprecated Use {@link #add(VContext, int, int, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Integer> add(VContext _context, int a, int b, Options _opts);

    /**
     * Returns a ListenableFuture wrapping a function giving a sum of arguments.
     */
    @CheckReturnValue
    ListenableFuture<Integer> add(VContext _context, int a, int b, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping a function giving a quotient and remainder of arguments.
     */
    @CheckReturnValue
    ListenableFuture<DivModOut> divMod(VContext _context, int a, int b);

    /**
     * @deprecated Use {@link #divMod(VContext, int, int, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<DivModOut> divMod(VContext _context, int a, int b, Options _opts);

    /**
     * Returns a ListenableFuture wrapping a function giving a quotient and remainder of arguments.
     */
    @CheckReturnValue
    ListenableFuture<DivModOut> divMod(VContext _context, int a, int b, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping a function giving a difference of arguments.
     */
    @CheckReturnValue
    ListenableFuture<Integer> sub(VContext _context, Args args);

    /**
     * @deprecated Use {@link #sub(VContext, Args, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Integer> sub(VContext _context, Args args, Options _opts);

    /**
     * Returns a ListenableFuture wrapping a function giving a difference of arguments.
     */
    @CheckReturnValue
    ListenableFuture<Integer> sub(VContext _context, Args args, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping a function giving a product of arguments, including nested
     * args.
     */
    @CheckReturnValue
    ListenableFuture<Integer> mul(VContext _context, NestedArgs nested);

    /**
     * @deprecated Use {@link #mul(VContext, NestedArgs, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Integer> mul(VContext _context, NestedArgs nested, Options _opts);

    /**
     * Returns a ListenableFuture wrapping a function giving a product of arguments, including nested
     * args.
     */
    @CheckReturnValue
    ListenableFuture<Integer> mul(VContext _context, NestedArgs nested, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping the genError call.
     */
    @CheckReturnValue
    ListenableFuture<Void> genError(VContext _context);

    /**
     * @deprecated Use {@link #genError(VContext, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<Void> genError(VContext _context, Options _opts);

    /**
     * Returns a ListenableFuture wrapping the genError call.
     */
    @CheckReturnValue
    ListenableFuture<Void> genError(VContext _context, RpcOptions _opts);

    /**
     * @return Returns a recv-only stream of ints.
     */
    ClientRecvStream<Integer, Void> count(VContext _context, int start);

    /**
     * @deprecated Use {@link #count(VContext, int, RpcOptions)} instead.
     */
    @Deprecated
    ClientRecvStream<Integer, Void> count(VContext _context, int start, Options _opts);

    /**
     * @return Returns a recv-only stream of ints.
     */
    ClientRecvStream<Integer, Void> count(VContext _context, int start, RpcOptions _opts);

    /**
     * @return Returns a bidirectional stream of ints.
     */
    ClientStream<Integer, Integer, Integer> streamingAdd(
            VContext _context);

    /**
     * @deprecated Use {@link #streamingAdd(VContext, RpcOptions)} instead.
     */
    @Deprecated
    ClientStream<Integer, Integer, Integer> streamingAdd(
            VContext _context, Options _opts);

    /**
     * @return Returns a bidirectional stream of ints.
     */
    ClientStream<Integer, Integer, Integer> streamingAdd(
            VContext _context, RpcOptions _opts);

    /**
     * Returns a ListenableFuture wrapping the value the server quotes back for an argument of any
     * type.
     */
    @CheckReturnValue
    ListenableFuture<VdlAny> quoteAny(VContext _context, VdlAny a);

    /**
     * @deprecated Use {@link #quoteAny(VContext, VdlAny, RpcOptions)} instead.
     */
    @CheckReturnValue
    @Deprecated
    ListenableFuture<VdlAny> quoteAny(VContext _context, VdlAny a, Options _opts);

    /**
     * Same as quoteAny above, with per-call RPC options.
     */
    @CheckReturnValue
    ListenableFuture<VdlAny> quoteAny(VContext _context, VdlAny a, RpcOptions _opts);

    /**
     * Groups the two results of divMod; quot is filled from the first server result and rem from
     * the second.
     */
    @MultiReturn
    class DivModOut {
        /**
         * Quotient.
         */
        public int  quot;
        /**
         * Remainder.
         */
        public int rem;
    }
}
