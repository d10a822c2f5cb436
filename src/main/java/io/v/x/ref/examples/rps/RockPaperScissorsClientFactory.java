package io.v.x.ref.examples.rps;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link RockPaperScissorsClient}s.
 */
public final class RockPaperScissorsClientFactory {
    /**
     * Returns a client for the RockPaperScissors service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static RockPaperScissorsClient getRockPaperScissorsClient(String name) {
        return getRockPaperScissorsClient(name, null);
    }

    /**
     * Returns a client for the RockPaperScissors service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static RockPaperScissorsClient getRockPaperScissorsClient(String name, Options opts) {
        // The client is read once here and fixed for the returned object, so changing opts later
        // has no effect on it. A non-Client value under the key throws ClassCastException.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new RockPaperScissorsClientImpl(client, name);
    }

    private RockPaperScissorsClientFactory() {
    }
}
