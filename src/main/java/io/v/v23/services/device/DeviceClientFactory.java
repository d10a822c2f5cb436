package io.v.v23.services.device;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link DeviceClient}s.
 */
public final class DeviceClientFactory {
    /**
     * Returns a client for the Device service served under {@code name}; its calls use the client of
     * each call's context.
     */
    public static DeviceClient getDeviceClient(String name) {
        return getDeviceClient(name, null);
    }

    /**
     * Returns a client for the Device service served under {@code name}; its calls use the
     * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
     * the client of each call's context.
     */
    public static DeviceClient getDeviceClient(String name, Options opts) {
        // A null opts leaves the client null, so calls fall back to their context's client. Any
        // non-Client value under the key throws ClassCastException here.
        Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
        return new DeviceClientImpl(client, name);
    }

    /**
     * No instances: the class only holds static factory methods.
     */
    private DeviceClientFactory() {
    }
}
