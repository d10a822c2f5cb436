package io.v.x.ref.runtime.internal.rpc.benchmark;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link BenchmarkClient}s.
 */
public final class BenchmarkClientFactory {
    /**
     * Returns a client for the Benchmark service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static BenchmarkClient getBenchmarkClient(String name) {
        // A null opts leaves the client unset, so every call uses the client of its own context.
        return getBenchmarkClient(name, null);
    }

    /**
     * Returns a client for the Benchmark service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static BenchmarkClient getBenchmarkClient(String name, Options opts) {
        // A non-Client value under this key throws ClassCastException here. A null opts or a null
        // value means each call picks its context's client.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new BenchmarkClientImpl(client, name);
    }

    private BenchmarkClientFactory() {
    }
}
