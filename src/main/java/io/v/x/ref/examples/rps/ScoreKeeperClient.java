/*
 * Declares the score keeper's record call taking a ScoreCard, as a plain overload, a legacy
 * Options overload and an RpcOptions overload, each returning a Void future.
 */
package io.v.x.ref.examples.rps;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

public interface ScoreKeeperClient {
    // ScoreKeeper keeps track of players' scores.
    @CheckReturnValue
    ListenableFuture<Void> record(VContext _context, ScoreCard Score);
    @Deprecated
    @CheckReturnValue
    ListenableFuture<Void> record(VContext _context, ScoreCard Score, Options _opts);
    @CheckReturnValue
    ListenableFuture<Void> record(VContext _context, ScoreCard Score, RpcOptions _opts);
}
