/*
 * Tests a rock-paper-scissors service served in-process under the name "rps". The first test
 * creates a three-round game and plays it over a bidirectional stream, checking each judged round
 * and the final result. It then files a challenge and a score card and reads the server's recorded
 * state directly. The second test expects finishing a stream for an unknown game id to fail. setUp
 * builds a fresh context and GameServer for each test, and every future is awaited with a
 * five-second bound, so a hung call fails instead of blocking.
 */
package io.v.x.ref.examples.rps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.vdl.ClientStream;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class RockPaperScissorsTest {
    private VContext ctx;
    private GameServer server;

    @Before
    public void setUp() {
        ctx = V.init();
        server = new GameServer();
        // Registering on ctx's client lets every later call made with ctx reach this instance,
        // whose challenges and score cards the test then inspects.
        V.withServer(ctx, "rps", server);
    }

    @Test
    public void playsAGameAndKeepsChallengesAndScores() throws Exception {
        RockPaperScissorsClient client = RockPaperScissorsClientFactory.getRockPaperScissorsClient("rps");
        GameOptions opts = new GameOptions(3);
        // The 3 reappears as the trailing " 3" of the recorded challenge, and the loop below plays
        // exactly three rounds.
        GameId id = client.createGame(ctx, opts).get(5, TimeUnit.SECONDS);

        // The opponent plays rock, paper, scissors.
        ClientStream<PlayerAction, JudgeAction, PlayResult> game = client.play(ctx, id);
        String[] moves = {"paper", "scissors", "scissors"};
        // Against rock, paper and scissors, paper beats rock, scissors beats paper, and scissors
        // against scissors draws, which gives the 2 to 0 score checked after the stream ends.
        Winner[] winners = {Winner.PLAYER, Winner.PLAYER, Winner.DRAW};
        for (int i = 0; i < moves.length; i++) {
            game.send(new PlayerAction(moves[i])).get(5, TimeUnit.SECONDS);
            JudgeAction action = game.recv().get(5, TimeUnit.SECONDS);
            // Rounds are numbered from 1, so loop index i expects round i + 1.
            assertEquals(i + 1, action.round);
            assertEquals(moves[i], action.playerMove);
            assertEquals(Arrays.asList("rock", "paper", "scissors").get(i), action.opponentMove);
            assertEquals(winners[i], action.winner);
        }
        // The sending side is closed before finish, once no more moves will be sent, and finish
        // then yields the game's PlayResult.
        game.close().get(5, TimeUnit.SECONDS);
        PlayResult result = game.finish().get(5, TimeUnit.SECONDS);
        assertEquals(2, result.playerScore);
        assertEquals(0, result.opponentScore);
        assertEquals(Winner.PLAYER, result.winner);

        client.challenge(ctx, "players/bob", id, opts).get(5, TimeUnit.SECONDS);
        // The challenge is kept as one string of opponent, game id and round count joined by
        // spaces, such as "players/bob <id> 3".
        assertEquals(Arrays.asList("players/bob " + id.id + " 3"), server.challenges());

        ScoreCard card = new ScoreCard();
        card.id = id;
        card.opts = opts;
        card.players = Arrays.asList("alice", "bob");
        card.result = result;
        client.record(ctx, card).get(5, TimeUnit.SECONDS);
        assertEquals(1, server.scoreCards().size());
        // assertSame, not assertEquals: the stored card must hold the very PlayResult the client
        // sent.
        assertSame(result, server.scoreCards().get(0).result);
    }

    @Test
    public void playingAnUnknownGameFails() throws Exception {
        // The same "rps" name is reached through JudgeClient, so the one server object answers the
        // judge's play method too.
        JudgeClient judge = JudgeClientFactory.getJudgeClient("rps");
        ClientStream<PlayerAction, JudgeAction, PlayResult> game = judge.play(ctx, new GameId("no-such-game"));
        try {
            game.finish().get(5, TimeUnit.SECONDS);
            fail("finish of an unknown game succeeded");
        } catch (ExecutionException e) {
            // The unknown id is reported through finish, not through play; get wraps the cause in
            // ExecutionException.
            assertTrue(e.getCause() instanceof NoSuchElementException);
        }
    }
}
