package io.v.x.ref.examples.rps;

/**
 * The judge's answer to one round of a game.
 */
public class JudgeAction {
    /**
     * The round this answers, starting at 1.
     */
    public int round;
    /**
     * The player's move in the round.
     */
    public String playerMove;
    /**
     * The opponent's move in the round.
     */
    public String opponentMove;
    /**
     * Who won the round.
     */
    public Winner winner;
}
