package io.v.x.ref.lib.vdl.testdata.arith.exp;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link ExpClient}s.
 */
public final class ExpClientFactory {
    /**
     * Returns a client for the Exp service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static ExpClient getExpClient(String name) {
        return getExpClient(name, null);
    }

    /**
     * Returns a client for the Exp service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static ExpClient getExpClient(String name, Options opts) {
        // The cast throws ClassCastException if the option holds anything but a Client. A null
        // opts yields a null client, so each call uses its context's client.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new ExpClientImpl(client, name);
    }

    /**
     * Private constructor so the class holds only static factory methods.
     */
    private ExpClientFactory() {
    }
}
