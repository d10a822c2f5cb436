package io.v.v23.services.build;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link BuilderClient}s.
 */
public final class BuilderClientFactory {
  /**
   * Returns a client for the Builder service served under {@code name}; its calls use the client of
   * each call's context.
   */
  public static BuilderClient getBuilderClient(String name) {
    return getBuilderClient(name, null);
  }

  /**
   * Returns a client for the Builder service served under {@code name}; its calls use the
   * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
   * the client of each call's context.
   */
  public static BuilderClient getBuilderClient(String name, Options opts) {
    // A null opts gives a null client, so the impl falls back to each call's context client. A
    // non-Client value under the key throws ClassCastException.
    Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
    return new BuilderClientImpl(client, name);
  }

  /**
   * No instances: the class only holds static factory methods.
   */
  private BuilderClientFactory() {
  }
}
