package io.v.v23.services.syncbase;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link SchemaManagerClient}s.
 */
public final class SchemaManagerClientFactory {
    /**
     * Returns a client for the SchemaManager service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static SchemaManagerClient getSchemaManagerClient(String name) {
        return getSchemaManagerClient(name, null);
    }

    /**
     * Returns a client for the SchemaManager service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static SchemaManagerClient getSchemaManagerClient(String name, Options opts) {
        // With no options the client stays null, so each call takes the client of its own context.
        // A value under that key that is not a Client fails this cast here, at creation.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new SchemaManagerClientImpl(client, name);
    }

    /**
     * Only static methods; never instantiated.
     */
    private SchemaManagerClientFactory() {
    }
}
