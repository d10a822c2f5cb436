package io.v.v23.services.appcycle;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientRecvStream;

import javax.annotation.CheckReturnValue;

/**
 * AppCycle allows managing the lifecycle of an application.
 * It can be used to signal the application to gracefully stop.
 */
public interface AppCycleClient {
  /**
   * Stop <i>gracefully</i> stops the application, streaming back
   * Task progress updates.
   */
  ClientRecvStream<Task, Void> stop(VContext context);
  /**
   * The Options overload is kept only for older callers; the implementation converts it with
   * RpcOptions.migrateOptions and delegates.
   */
  @Deprecated
  ClientRecvStream<Task, Void> stop(VContext context, Options opts);
  /**
   * A null opts is accepted; the single-argument overload passes null here.
   */
  ClientRecvStream<Task, Void> stop(VContext context, RpcOptions opts);

  /**
   * ForceStop force stops the application.
   */
  @CheckReturnValue
  ListenableFuture<Void> forceStop(VContext context);
  /**
   * Same as the RpcOptions overload after the Options value is migrated.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Void> forceStop(VContext context, Options opts);
  @CheckReturnValue
  ListenableFuture<Void> forceStop(VContext context, RpcOptions opts);

}
