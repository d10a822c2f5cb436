package io.v.x.ref.examples.rps;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link ScoreKeeperClient}s.
 */
public final class ScoreKeeperClientFactory {
    /**
     * Returns a client for the ScoreKeeper service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static ScoreKeeperClient getScoreKeeperClient(String name) {
        return getScoreKeeperClient(name, null);
    }

    /**
     * Returns a client for the ScoreKeeper service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static ScoreKeeperClient getScoreKeeperClient(String name, Options opts) {
        // opts is read only here and not kept, so later changes to it do not reach the returned
        // client. A non-Client value under the key fails the cast.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new ScoreKeeperClientImpl(client, name);
    }

    private ScoreKeeperClientFactory() {
    }
}
