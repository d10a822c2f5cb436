package io.v.x.ref.services.cluster;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link ClusterAgentAdminClient}s.
 */
public final class ClusterAgentAdminClientFactory {
    /**
     * Returns a client for the ClusterAgentAdmin service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static ClusterAgentAdminClient getClusterAgentAdminClient(String name) {
        // Null options pin no client, so each call resolves its client from the context it is
        // given.
        return getClusterAgentAdminClient(name, null);
    }

    /**
     * Returns a client for the ClusterAgentAdmin service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static ClusterAgentAdminClient getClusterAgentAdminClient(String name, Options opts) {
        // A non-Client value under this key throws ClassCastException at this cast. A null leaves
        // each call to use its own context's client.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new ClusterAgentAdminClientImpl(client, name);
    }

    /**
     * Private so the factory cannot be constructed.
     */
    private ClusterAgentAdminClientFactory() {
    }
}
