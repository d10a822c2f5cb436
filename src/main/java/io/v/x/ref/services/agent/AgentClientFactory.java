package io.v.x.ref.services.agent;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link AgentClient}s.
 */
public final class AgentClientFactory {
    /**
     * Returns a client for the Agent service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static AgentClient getAgentClient(String name) {
        // Null options: no client is fixed, so calls fall back to their context's client.
        return getAgentClient(name, null);
    }

    /**
     * Returns a client for the Agent service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static AgentClient getAgentClient(String name, Options opts) {
        // The cast throws ClassCastException for a non-Client value. A null here makes every call
        // use its own context's client.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new AgentClientImpl(client, name);
    }

    private AgentClientFactory() {
    }
}
