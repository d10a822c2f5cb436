package io.v.v23.services.syncbase;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link BlobManagerClient}s.
 */
public final class BlobManagerClientFactory {
    /**
     * Returns a client for the BlobManager service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static BlobManagerClient getBlobManagerClient(String name) {
        return getBlobManagerClient(name, null);
    }

    /**
     * Returns a client for the BlobManager service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static BlobManagerClient getBlobManagerClient(String name, Options opts) {
        // With null opts the client stays null and every call uses its context's client. A value
        // under the key that is not a Client throws ClassCastException here, when the client is
        // made.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new BlobManagerClientImpl(client, name);
    }

    /**
     * Private, so the class cannot be instantiated from outside; only the static methods are used.
     */
    private BlobManagerClientFactory() {
    }
}
