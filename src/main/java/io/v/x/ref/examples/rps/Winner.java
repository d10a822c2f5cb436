package io.v.x.ref.examples.rps;

/**
 * Who won a round or a game, as seen by the player: the player, the opponent, or nobody.
 */
public enum Winner {
    /**
     * Declaration order fixes ordinal(): DRAW 0, PLAYER 1, OPPONENT 2.
     */
    DRAW, PLAYER, OPPONENT
}
