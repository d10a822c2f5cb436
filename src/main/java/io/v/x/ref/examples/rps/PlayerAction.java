package io.v.x.ref.examples.rps;

/**
 * What a player sends the judge in one round of a game.
 */
public class PlayerAction {
    /**
     * The player's move: "rock", "paper" or "scissors".
     */
    public String move;

    public PlayerAction() {
    }

    /**
     * The move is stored as given; it is not checked against the three moves.
     */
    public PlayerAction(String move) {
        this.move = move;
    }
}
