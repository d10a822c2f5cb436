package io.v.x.ref.lib.vdl.testdata.arith;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link AdvancedMathClient}s.
 */
public final class AdvancedMathClientFactory {
    /**
     * Returns a client for the AdvancedMath service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static AdvancedMathClient getAdvancedMathClient(String name) {
        return getAdvancedMathClient(name, null);
    }

    /**
     * Returns a client for the AdvancedMath service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static AdvancedMathClient getAdvancedMathClient(String name, Options opts) {
        // Nothing is checked here but the cast. A non-Client value under the key throws
        // ClassCastException, and a null name is passed on as is.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new AdvancedMathClientImpl(client, name);
    }

    private AdvancedMathClientFactory() {
    }
}
