package io.v.x.ref.services.cluster;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link ClusterAgentClient}s.
 */
public final class ClusterAgentClientFactory {
    /**
     * Returns a client for the ClusterAgent service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static ClusterAgentClient getClusterAgentClient(String name) {
        // With no options, no client is fixed and each call uses its context's client.
        return getClusterAgentClient(name, null);
    }

    /**
     * Returns a client for the ClusterAgent service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static ClusterAgentClient getClusterAgentClient(String name, Options opts) {
        // The cast throws ClassCastException unless the value is a Client or null. A null client
        // sends each call to its context's client.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new ClusterAgentClientImpl(client, name);
    }

    private ClusterAgentClientFactory() {
    }
}
