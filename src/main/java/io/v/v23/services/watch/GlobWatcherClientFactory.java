package io.v.v23.services.watch;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link GlobWatcherClient}s.
 */
public final class GlobWatcherClientFactory {
    /**
     * Returns a client for the GlobWatcher service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static GlobWatcherClient getGlobWatcherClient(String name) {
        return getGlobWatcherClient(name, null);
    }

    /**
     * Returns a client for the GlobWatcher service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static GlobWatcherClient getGlobWatcherClient(String name, Options opts) {
        // A null opts and a null value under the key both give a null client, which the returned
        // object reads as "use each call's context"; a non-Client value throws ClassCastException.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new GlobWatcherClientImpl(client, name);
    }

    private GlobWatcherClientFactory() {
    }
}
