// Stand-in for a rock-paper-scissors game server (judge, player and score keeper in one object):
// keeps games, challenges and score cards in memory and plays the opponent's side itself.
package io.v.x.ref.examples.rps;

import io.v.v23.rpc.ServerCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class GameServer {
    private static final List<String> MOVES = Arrays.asList("rock", "paper", "scissors");

    private final Map<String, GameOptions> games = new HashMap<>();
    private final List<String> challenges = new ArrayList<>();
    private final List<ScoreCard> scoreCards = new ArrayList<>();

    public synchronized GameId createGame(ServerCall call, GameOptions opts) {
        GameId id = new GameId("game-" + (games.size() + 1));
        games.put(id.id, opts);
        return id;
    }

    private synchronized GameOptions game(GameId id) {
        GameOptions opts = id == null ? null : games.get(id.id);
        if (opts == null) {
            throw new NoSuchElementException("unknown game " + (id == null ? null : id.id));
        }
        return opts;
    }

    // Rule: the opponent plays rock, paper, scissors, rock... by round; a move beats the one before
    // it in that cycle.
    public PlayResult play(ServerCall call, GameId id) throws Exception {
        int rounds = game(id).numRounds;
        PlayResult result = new PlayResult();
        for (int round = 1; round <= rounds; round++) {
            JudgeAction action = new JudgeAction();
            action.round = round;
            action.playerMove = ((PlayerAction) call.recv()).move;
            action.opponentMove = MOVES.get((round - 1) % 3);
            int p = MOVES.indexOf(action.playerMove);
            if (p < 0) {
                throw new IllegalArgumentException("unknown move " + action.playerMove);
            }
            int d = (p - MOVES.indexOf(action.opponentMove) + 3) % 3;
            action.winner = d == 0 ? Winner.DRAW : d == 1 ? Winner.PLAYER : Winner.OPPONENT;
            result.playerScore += d == 1 ? 1 : 0;
            result.opponentScore += d == 2 ? 1 : 0;
            call.send(action);
        }
        int c = Integer.compare(result.playerScore, result.opponentScore);
        result.winner = c == 0 ? Winner.DRAW : c > 0 ? Winner.PLAYER : Winner.OPPONENT;
        return result;
    }

    public synchronized void challenge(ServerCall call, String address, GameId id, GameOptions opts) {
        challenges.add(address + " " + id.id + " " + opts.numRounds);
    }

    public synchronized void record(ServerCall call, ScoreCard score) {
        scoreCards.add(score);
    }

    /**
     * The challenges received, each as "address gameId numRounds".
     */
    public synchronized List<String> challenges() {
        return new ArrayList<>(challenges);
    }

    /**
     * The score cards recorded.
     */
    public synchronized List<ScoreCard> scoreCards() {
        return new ArrayList<>(scoreCards);
    }
}
