package io.v.x.ref.examples.rps;

/**
 * The outcome of a game, returned once all its rounds are played.
 */
public class PlayResult {
    /**
     * The number of rounds the player won.
     */
    public int playerScore;
    /**
     * The number of rounds the opponent won.
     */
    public int opponentScore;
    /**
     * Who won the game: the side that won more rounds.
     */
    public Winner winner;
}
