package io.v.x.ref.examples.rps;

import java.util.List;

/**
 * The record of a finished game, kept by a score keeper.
 */
public class ScoreCard {
    /**
     * The game.
     */
    public GameId id;
    /**
     * The options the game was played with.
     */
    public GameOptions opts;
    /**
     * The names of the players.
     */
    public List<String> players;
    /**
     * The outcome of the game.
     */
    public PlayResult result;
}
