package io.v.x.ref.examples.tunnel;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link ForwarderClient}s.
 */
public final class ForwarderClientFactory {
  /**
   * Returns a client for the Forwarder service served under {@code name}; its calls use the client of
   * each call's context.
   */
  public static ForwarderClient getForwarderClient(String name) {
    return getForwarderClient(name, null);
  }

  /**
   * Returns a client for the Forwarder service served under {@code name}; its calls use the
   * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
   * the client of each call's context.
   */
  public static ForwarderClient getForwarderClient(String name, Options opts) {
    // The cast is checked only at run time. Anything other than a Client stored under
    // "io.v.v23.CLIENT" throws ClassCastException here, not when a call is made.
    Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
    return new ForwarderClientImpl(client, name);
  }

  private ForwarderClientFactory() {
  }
}
