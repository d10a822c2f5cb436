package io.v.v23.services.build;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.services.binary.Description;
import io.v.v23.vdl.ClientStream;

import javax.annotation.CheckReturnValue;

/**
 * Builder provides the ability to build binaries.
 * It receives package files from the client and returns
 * the built binary for the requested architecture and OS.
 */
public interface BuilderClient {
  /**
   * Build accepts package files streamed from the client and builds
   * the binary for the requested architecture and operating system.
   */
  ClientStream<File, File, byte[]> build(VContext context, Architecture arch, OperatingSystem os);
  /**
   * Kept for older callers; it migrates Options to RpcOptions.
   */
  @Deprecated
  ClientStream<File, File, byte[]> build(VContext context, Architecture arch, OperatingSystem os, Options opts);
  /**
   * Arguments are sent in the order arch, os; null opts is allowed.
   */
  ClientStream<File, File, byte[]> build(VContext context, Architecture arch, OperatingSystem os, RpcOptions opts);

  /**
   * Describe returns a description of the binary identified by the
   * given name.
   */
  @CheckReturnValue
  ListenableFuture<Description> describe(VContext context, String name);
  /**
   * Deprecated form; it delegates after converting Options to RpcOptions.
   */
  @Deprecated
  @CheckReturnValue
  ListenableFuture<Description> describe(VContext context, String name, Options opts);
  /**
   * Result is the single Description returned by the server for name.
   */
  @CheckReturnValue
  ListenableFuture<Description> describe(VContext context, String name, RpcOptions opts);

}
