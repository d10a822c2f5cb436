package io.v.x.ref.examples.rps;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link PlayerClient}s.
 */
public final class PlayerClientFactory {
    /**
     * Returns a client for the Player service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static PlayerClient getPlayerClient(String name) {
        return getPlayerClient(name, null);
    }

    /**
     * Returns a client for the Player service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static PlayerClient getPlayerClient(String name, Options opts) {
        // Only the value under "io.v.v23.CLIENT" is read from opts. Other entries set there never
        // reach the returned client.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new PlayerClientImpl(client, name);
    }

    private PlayerClientFactory() {
    }
}
