package io.v.v23.services.permissions;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link ObjectClient}s.
 */
public final class ObjectClientFactory {
    /**
     * Returns a client for the Object service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static ObjectClient getObjectClient(String name) {
        return getObjectClient(name, null);
    }

    /**
     * Returns a client for the Object service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static ObjectClient getObjectClient(String name, Options opts) {
        // With null opts the client stays null and every call uses its context's client. A value
        // under the key that is not a Client throws ClassCastException here, when the client is
        // made.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new ObjectClientImpl(client, name);
    }

    /**
     * Private, so the class cannot be instantiated from outside; only the static methods are used.
     */
    private ObjectClientFactory() {
    }
}
