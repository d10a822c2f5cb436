package io.v.v23.services.logreader;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link LogFileClient}s.
 */
public final class LogFileClientFactory {
    /**
     * Returns a client for the LogFile service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static LogFileClient getLogFileClient(String name) {
        return getLogFileClient(name, null);
    }

    /**
     * Returns a client for the LogFile service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static LogFileClient getLogFileClient(String name, Options opts) {
        // A null opts leaves the client null, so calls fall back to their context's client. Any
        // non-Client value under the key throws ClassCastException here.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new LogFileClientImpl(client, name);
    }

    /**
     * No instances: the class only holds static factory methods.
     */
    private LogFileClientFactory() {
    }
}
