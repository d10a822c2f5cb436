package io.v.x.ref.examples.rps;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientStream;

import javax.annotation.CheckReturnValue;

/**
 * Client side of the judge service; the two-argument forms use default RPC options and the Options
 * forms are kept only for migration.
 */
public interface JudgeClient {
    // Creates a new game and returns its identifier.
    @CheckReturnValue
    ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts);
    // Creates a new game and returns its identifier.
    @Deprecated
    @CheckReturnValue
    ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts, Options _opts);
    // Creates a new game and returns its identifier.
    @CheckReturnValue
    ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts, RpcOptions _opts);
    // Plays a game. The client sends Player actions and receives Judge actions as response.
    // The method returns the outcome of the game.
    ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id);
    // Plays a game. The client sends Player actions and receives Judge actions as response.
    // The method returns the outcome of the game.
    @Deprecated
    ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id, Options _opts);
    // Plays a game. The client sends Player actions and receives Judge actions as response.
    // The method returns the outcome of the game.
    ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id, RpcOptions _opts);
}
