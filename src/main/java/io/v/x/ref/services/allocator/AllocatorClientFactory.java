package io.v.x.ref.services.allocator;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link AllocatorClient}s.
 */
public final class AllocatorClientFactory {
    /**
     * Returns a client for the Allocator service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static AllocatorClient getAllocatorClient(String name) {
        // With null options no client is pinned, so each call uses the client its context carries.
        return getAllocatorClient(name, null);
    }

    /**
     * Returns a client for the Allocator service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static AllocatorClient getAllocatorClient(String name, Options opts) {
        // A value other than a Client makes this cast throw ClassCastException. A null client
        // leaves the choice to each call's context.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new AllocatorClientImpl(client, name);
    }

    /**
     * Private so the factory is never instantiated.
     */
    private AllocatorClientFactory() {
    }
}
