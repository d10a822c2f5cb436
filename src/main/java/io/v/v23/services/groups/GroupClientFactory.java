package io.v.v23.services.groups;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link GroupClient}s.
 */
public final class GroupClientFactory {
    /**
     * Returns a client for the Group service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static GroupClient getGroupClient(String name) {
        return getGroupClient(name, null);
    }

    /**
     * Returns a client for the Group service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static GroupClient getGroupClient(String name, Options opts) {
        // A null opts leaves the client null, so calls fall back to their context's client. Any
        // non-Client value under the key throws ClassCastException here.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new GroupClientImpl(client, name);
    }

    /**
     * No instances: the class only holds static factory methods.
     */
    private GroupClientFactory() {
    }
}
