package io.v.v23.services.device;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.services.application.Packages;
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.vdl.ClientStream;

import javax.annotation.CheckReturnValue;

import org.joda.time.Duration;

/**
 * Application can be used to manage (i.e. install, uninstall, run,
 * kill, etc) applications on a device. Each installation is
 * associated with a Config, which is used to pass device-specific
 * configuration settings to the application.
 *
 * Each application can be instantiated more than once. An application
 * instance is created using the Instantiate method, which returns an
 * object name suffix associated with it. The Run and Kill methods can
 * be used to run and stop instances.
 */
public interface ApplicationClient extends ObjectClient {
  /**
   * Install installs an application, given the specified config
   * and application packages. Returns the suffix of an object that
   * can be used to manage the installation.
   */
  @CheckReturnValue
  ListenableFuture<String> install(VContext context, String name, Config config, Packages packages);
  /**
   * Deprecated; Options are migrated to RpcOptions by the implementation.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<String> install(VContext context, String name, Config config, Packages packages, Options opts);
  /**
   * The future yields the installation object's name suffix.
   */
  @CheckReturnValue
  ListenableFuture<String> install(VContext context, String name, Config config, Packages packages, RpcOptions opts);

  /**
   * Uninstall uninstalls an application.
   */
  @CheckReturnValue
  ListenableFuture<Void> uninstall(VContext context);
  /**
   * Deprecated variant of uninstall that takes legacy Options.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> uninstall(VContext context, Options opts);
  /**
   * No result is expected; the future completes with null on success.
   */
  @CheckReturnValue
  ListenableFuture<Void> uninstall(VContext context, RpcOptions opts);


  /**
   * Instantiate creates a new instance of the application. Upon
   * success, it returns the name suffix that identifies the
   * instance.
   *
   * Blessing messages are exchanged with the new instance over
   * the call's stream.
   */
  ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext context);
  /**
   * Legacy Options form of instantiate.
   */
  @Deprecated
  ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext context, Options opts);
  /**
   * Bless messages go over the stream before finish returns the instance suffix.
   */
  ClientStream<BlessClientMessage, BlessServerMessage, String> instantiate(VContext context, RpcOptions opts);

  /**
   * Delete deletes an application instance.
   */
  @CheckReturnValue
  ListenableFuture<Void> delete(VContext context);
  /**
   * Deprecated variant of delete with Options.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> delete(VContext context, Options opts);
  /**
   * The future completes when the server finishes the delete.
   */
  @CheckReturnValue
  ListenableFuture<Void> delete(VContext context, RpcOptions opts);


  /**
   * Run runs an application instance.
   */
  @CheckReturnValue
  ListenableFuture<Void> run(VContext context);
  /**
   * Deprecated variant of run with Options.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> run(VContext context, Options opts);
  /**
   * The future completes with no value once the server returns.
   */
  @CheckReturnValue
  ListenableFuture<Void> run(VContext context, RpcOptions opts);


  /**
   * Kill kills an application instance.
   */
  @CheckReturnValue
  ListenableFuture<Void> kill(VContext context, Duration deadline);
  /**
   * Legacy Options overload; deadline is passed through unchanged.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> kill(VContext context, Duration deadline, Options opts);
  /**
   * deadline is a joda Duration sent as the sole argument.
   */
  @CheckReturnValue
  ListenableFuture<Void> kill(VContext context, Duration deadline, RpcOptions opts);

  /**
   * Update starts an application update.
   */
  @CheckReturnValue
  ListenableFuture<Void> update(VContext context);
  /**
   * Deprecated variant of update with Options.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> update(VContext context, Options opts);
  /**
   * The future completes once the server accepts the update.
   */
  @CheckReturnValue
  ListenableFuture<Void> update(VContext context, RpcOptions opts);


  /**
   * UpdateTo updates the application to the application
   * envelope identified by the provided argument.
   */
  @CheckReturnValue
  ListenableFuture<Void> updateTo(VContext context, String name);
  /**
   * Legacy Options overload of updateTo.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> updateTo(VContext context, String name, Options opts);
  /**
   * name identifies the target application envelope.
   */
  @CheckReturnValue
  ListenableFuture<Void> updateTo(VContext context, String name, RpcOptions opts);


  /**
   * Revert starts an application revert.
   */
  @CheckReturnValue
  ListenableFuture<Void> revert(VContext context);
  /**
   * Deprecated variant of revert with Options.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> revert(VContext context, Options opts);
  /**
   * The future completes with no value on success.
   */
  @CheckReturnValue
  ListenableFuture<Void> revert(VContext context, RpcOptions opts);


  /**
   * Debug returns information for debugging the application.
   */
  @CheckReturnValue
  ListenableFuture<String> debug(VContext context);
  /**
   * Legacy Options overload of debug.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<String> debug(VContext context, Options opts);
  /**
   * The future yields the debug text as one String.
   */
  @CheckReturnValue
  ListenableFuture<String> debug(VContext context, RpcOptions opts);


  /**
   * Status method returns the installation, instance or
   * operation state, depending on whether the client has invoked
   * this method on an application, application installation,
   * or application instance, respectively. The client can use
   * the returned state to determine the set of valid methods
   * that can be invoked.
   */
  @CheckReturnValue
  ListenableFuture<Status> status(VContext context);
  /**
   * Deprecated variant of status with Options.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Status> status(VContext context, Options opts);
  /**
   * Which kind of state comes back depends on the object the call targets.
   */
  @CheckReturnValue
  ListenableFuture<Status> status(VContext context, RpcOptions opts);

}
