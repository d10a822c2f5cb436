package io.v.x.ref.services.ben.archive;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link BenchmarkArchiverClient}s.
 */
public final class BenchmarkArchiverClientFactory {
    /**
     * Returns a client for the BenchmarkArchiver service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static BenchmarkArchiverClient getBenchmarkArchiverClient(String name) {
        // No options means no pinned client, so each call takes the client from its own context.
        return getBenchmarkArchiverClient(name, null);
    }

    /**
     * Returns a client for the BenchmarkArchiver service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static BenchmarkArchiverClient getBenchmarkArchiverClient(String name, Options opts) {
        // Casting a non-Client value under this key throws ClassCastException. A null opts or a
        // null value makes calls resolve the client from their context.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new BenchmarkArchiverClientImpl(client, name);
    }

    /**
     * Private so only the static factory methods are used.
     */
    private BenchmarkArchiverClientFactory() {
    }
}
