/*
 * Combines the judge, player and score keeper clients behind one RockPaperScissorsClient by
 * building each from its factory and forwarding every interface method to the matching one.
 * createGame and play go to the judge client, challenge to the player client, and record to the
 * score keeper client, each overload to the same overload with arguments unchanged. All three are
 * built for the same vName and the same Client.
 */
package io.v.x.ref.examples.rps;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.rpc.Client;
import io.v.v23.vdl.ClientStream;

final class RockPaperScissorsClientImpl implements RockPaperScissorsClient {
    private final Client client;
    private final String vName;
    private final JudgeClient implJudge;
    private final PlayerClient implPlayer;
    private final ScoreKeeperClient implScoreKeeper;


    /**
     * Sub-clients are created once here and reused by every call, so the client chosen at
     * construction applies for the object's lifetime.
     */
    public RockPaperScissorsClientImpl(Client client, String vName) {
        this.client = client;
        this.vName = vName;
        {
            // Each sub-client gets a fresh Options holding the client under the key
            // "io.v.v23.CLIENT"; the same client, possibly null, is put in each without a check.
            Options opts = new Options();
            opts.set("io.v.v23.CLIENT", client);
            this.implJudge = JudgeClientFactory.getJudgeClient(vName, opts);
        }
        {
            Options opts = new Options();
            opts.set("io.v.v23.CLIENT", client);
            this.implPlayer = PlayerClientFactory.getPlayerClient(vName, opts);
        }
        {
            Options opts = new Options();
            opts.set("io.v.v23.CLIENT", client);
            this.implScoreKeeper = ScoreKeeperClientFactory.getScoreKeeperClient(vName, opts);
        }
    }
    private Client getClient(VContext context) {
        return client != null ? client : V.getClient(context);
    }

    @Override
    public ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts) {
        return implJudge.createGame(_context, Opts);
    }

    @Deprecated
    @Override
    public ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts, Options _opts) {
        // Legacy Options are passed through unconverted, so any conversion is left to the judge
        // client.
        return implJudge.createGame(_context, Opts, _opts);
    }

    @Override
    public ListenableFuture<GameId> createGame(VContext _context, GameOptions Opts, RpcOptions _opts) {
        return implJudge.createGame(_context, Opts, _opts);
    }

    @Override
    public ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id) {
        return implJudge.play(_context, Id);
    }

    @Deprecated
    @Override
    public ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id, Options _opts) {
        return implJudge.play(_context, Id, _opts);
    }

    @Override
    public ClientStream<PlayerAction, JudgeAction, PlayResult> play(VContext _context, GameId Id, RpcOptions _opts) {
        return implJudge.play(_context, Id, _opts);
    }

    /**
     * Challenges go to the player client built for the same vName as the judge client, so both
     * services are reached at one name.
     */
    @Override
    public ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts) {
        return implPlayer.challenge(_context, Address, Id, Opts);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts, Options _opts) {
        return implPlayer.challenge(_context, Address, Id, Opts, _opts);
    }

    @Override
    public ListenableFuture<Void> challenge(VContext _context, String Address, GameId Id, GameOptions Opts, RpcOptions _opts) {
        return implPlayer.challenge(_context, Address, Id, Opts, _opts);
    }

    @Override
    public ListenableFuture<Void> record(VContext _context, ScoreCard Score) {
        // Recording a score card is handled entirely by the score keeper client; this class adds
        // no checks or state.
        return implScoreKeeper.record(_context, Score);
    }

    @Deprecated
    @Override
    public ListenableFuture<Void> record(VContext _context, ScoreCard Score, Options _opts) {
        return implScoreKeeper.record(_context, Score, _opts);
    }

    @Override
    public ListenableFuture<Void> record(VContext _context, ScoreCard Score, RpcOptions _opts) {
        return implScoreKeeper.record(_context, Score, _opts);
    }
}
