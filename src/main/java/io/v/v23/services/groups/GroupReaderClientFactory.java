package io.v.v23.services.groups;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link GroupReaderClient}s.
 */
public final class GroupReaderClientFactory {
    /**
     * Returns a client for the GroupReader service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static GroupReaderClient getGroupReaderClient(String name) {
        return getGroupReaderClient(name, null);
    }

    /**
     * Returns a client for the GroupReader service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static GroupReaderClient getGroupReaderClient(String name, Options opts) {
        // Without opts the client is null and every call later takes the client from its own
        // context. A non-Client stored under the key fails this cast.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new GroupReaderClientImpl(client, name);
    }

    /**
     * No instances: the class only holds static factory methods.
     */
    private GroupReaderClientFactory() {
    }
}
