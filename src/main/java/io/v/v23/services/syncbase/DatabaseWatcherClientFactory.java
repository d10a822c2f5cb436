package io.v.v23.services.syncbase;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link DatabaseWatcherClient}s.
 */
public final class DatabaseWatcherClientFactory {
    /**
     * Returns a client for the DatabaseWatcher service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static DatabaseWatcherClient getDatabaseWatcherClient(String name) {
        return getDatabaseWatcherClient(name, null);
    }

    /**
     * Returns a client for the DatabaseWatcher service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static DatabaseWatcherClient getDatabaseWatcherClient(String name, Options opts) {
        // With no options the client stays null, so each call takes the client of its own context.
        // A value under that key that is not a Client fails this cast here, at creation.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new DatabaseWatcherClientImpl(client, name);
    }

    /**
     * Only static methods; never instantiated.
     */
    private DatabaseWatcherClientFactory() {
    }
}
