package io.v.x.ref.examples.rps;

/**
 * Options of a game.
 */
public class GameOptions {
    /**
     * The number of rounds the game is played for.
     */
    public int numRounds;

    public GameOptions() {
    }

    /**
     * The count is stored as given; zero or negative counts are not checked here.
     */
    public GameOptions(int numRounds) {
        this.numRounds = numRounds;
    }
}
