package io.v.v23.services.syncbase;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link SyncgroupManagerClient}s.
 */
public final class SyncgroupManagerClientFactory {
    /**
     * Returns a client for the SyncgroupManager service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static SyncgroupManagerClient getSyncgroupManagerClient(String name) {
        return getSyncgroupManagerClient(name, null);
    }

    /**
     * Returns a client for the SyncgroupManager service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static SyncgroupManagerClient getSyncgroupManagerClient(String name, Options opts) {
        // With null opts no option is read, and every call takes its context's client. A value
        // under the key that is not a Client fails this cast with a ClassCastException.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new SyncgroupManagerClientImpl(client, name);
    }

    private SyncgroupManagerClientFactory() {
    }
}
