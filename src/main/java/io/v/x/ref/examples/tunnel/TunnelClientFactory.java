package io.v.x.ref.examples.tunnel;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link TunnelClient}s.
 */
public final class TunnelClientFactory {
  /**
   * Returns a client for the Tunnel service served under {@code name}; its calls use the client of
   * each call's context.
   */
  public static TunnelClient getTunnelClient(String name) {
    return getTunnelClient(name, null);
  }

  /**
   * Returns a client for the Tunnel service served under {@code name}; its calls use the
   * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
   * the client of each call's context.
   */
  public static TunnelClient getTunnelClient(String name, Options opts) {
    // Only the client option is read. Nothing but the client and the name reaches the returned
    // object, so other entries in opts are dropped.
    Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
    return new TunnelClientImpl(client, name);
  }

  private TunnelClientFactory() {
  }
}
