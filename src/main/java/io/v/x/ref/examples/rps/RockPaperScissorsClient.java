package io.v.x.ref.examples.rps;

/**
 * Client for the RockPaperScissors interface, which adds nothing of its own to the Judge, Player and
 * ScoreKeeper methods it embeds.
 */
public interface RockPaperScissorsClient extends JudgeClient, PlayerClient, ScoreKeeperClient {
}
