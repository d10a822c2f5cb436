package io.v.x.ref.runtime.internal.rpc.stress;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link StressClient}s.
 */
public final class StressClientFactory {
    /**
     * Returns a client for the Stress service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static StressClient getStressClient(String name) {
        // Passing null options means no fixed client: each call resolves its client from its
        // context.
        return getStressClient(name, null);
    }

    /**
     * Returns a client for the Stress service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static StressClient getStressClient(String name, Options opts) {
        // The cast fails with ClassCastException on a non-Client value. A null result defers the
        // client choice to each call's context.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new StressClientImpl(client, name);
    }

    private StressClientFactory() {
    }
}
