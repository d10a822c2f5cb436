package io.v.x.ref.examples.rps;

/**
 * Identifies a game created by a judge.
 */
public class GameId {
    /**
     * The identifier, unique among the judge's games.
     */
    public String id;

    public GameId() {
    }

    /**
     * The id is stored as given; a null or empty id is not rejected here.
     */
    public GameId(String id) {
        this.id = id;
    }
}
