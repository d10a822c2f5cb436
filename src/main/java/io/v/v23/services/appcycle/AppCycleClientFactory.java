package io.v.v23.services.appcycle;

import io.v.v23.Options;
import io.v.v23.rpc.Client;

/**
 * Factory for {@link AppCycleClient}s.
 */
public final class AppCycleClientFactory {
  /**
   * Returns a client for the AppCycle service served under {@code name}; its calls use the client of
   * each call's context.
   */
  public static AppCycleClient getAppCycleClient(String name) {
    return getAppCycleClient(name, null);
  }

  /**
   * Returns a client for the AppCycle service served under {@code name}; its calls use the
   * {@link Client} set under {@code "io.v.v23.CLIENT"} in {@code opts} or, where that is null,
   * the client of each call's context.
   */
  public static AppCycleClient getAppCycleClient(String name, Options opts) {
    // A null opts gives a null client, which the impl treats as "use each call's context client".
    // A non-Client value under the key fails the cast here.
    Client client = opts == null ? null : (Client) opts.get("io.v.v23.CLIENT");
    return new AppCycleClientImpl(client, name);
  }

  /**
   * No instances: the class only holds static factory methods.
   */
  private AppCycleClientFactory() {
  }
}
