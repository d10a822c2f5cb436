package io.v.x.ref.examples.rps;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link JudgeClient}s.
 */
public final class JudgeClientFactory {
    /**
     * Returns a client for the Judge service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static JudgeClient getJudgeClient(String name) {
        return getJudgeClient(name, null);
    }

    /**
     * Returns a client for the Judge service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static JudgeClient getJudgeClient(String name, Options opts) {
        // With a null opts the key is never looked up. Otherwise the value under it is cast, and a
        // non-Client value throws ClassCastException.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new JudgeClientImpl(client, name);
    }

    private JudgeClientFactory() {
    }
}
