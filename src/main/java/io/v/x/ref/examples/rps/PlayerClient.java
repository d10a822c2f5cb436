/*
 * Declares the asynchronous challenge call in three overloads: without options, with legacy
 * Options, and with RpcOptions.
 */
package io.v.x.ref.examples.rps;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;

import javax.annotation.CheckReturnValue;

public interface PlayerClient {
    // Challenges the player to the game with the given id and options.
    @CheckReturnValue
    ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts);
    /**
     * Legacy overload; PlayerClientImpl converts its Options to RpcOptions before calling the last
     * overload.
     */
    @Deprecated
    @CheckReturnValue
    ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts, Options _opts);
    @CheckReturnValue
    ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts, RpcOptions _opts);
}
