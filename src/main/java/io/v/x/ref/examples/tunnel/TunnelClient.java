package io.v.x.ref.examples.tunnel;

import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientStream;
import io.v.v23.vdl.MultiReturn;

import javax.annotation.CheckReturnValue;

/**
 * TunnelClient is the client interface for Tunnel
 */
public interface TunnelClient {


  /**
   * Forward forwards lines to the tunnelHost service. 
   */
  ClientStream<byte[], byte[], Void> forward(VContext _context, String network, String address);

  /**
   * Forward forwards lines to the tunnelHost service. 
   * @deprecated Please use {@link RpcOptions} instead of {@link Options}.
   */
  @Deprecated
  ClientStream<byte[], byte[], Void> forward(VContext _context, String network, String address, Options _opts);

  /**
   * Forward forwards lines to the tunnelHost service. 
   */
  ClientStream<byte[], byte[], Void> forward(VContext _context, String network, String address, RpcOptions _opts);


  /**
   * ReverseForward forwards lines from the tunnelHost service.
   */
  @CheckReturnValue
  ListenableFuture<Void> reverseForward(VContext _context, String network, String address);

  /**
   * ReverseForward forwards lines from the tunnelHost service.
   * @deprecated Please use {@link RpcOptions} instead of {@link Options}.
   */
  @CheckReturnValue
  @Deprecated
  ListenableFuture<Void> reverseForward(VContext _context, String network, String address, Options _opts);

  /**
   * ReverseForward forwards lines from the tunnelHost service.
   */
  @CheckReturnValue
  ListenableFuture<Void> reverseForward(VContext _context, String network, String address, RpcOptions _opts);


  /**
   * Shell starts a shell in the tunnelHost service
   */
  ClientStream<ClientShellPacket, ServerShellPacket, ShellOut> shell(VContext _context, String command, ShellOpts shellOpts);

  /**
   * Shell starts a shell in the tunnelHost service
   * @deprecated Please use {@link RpcOptions} instead of {@link Options}.
   */
  @Deprecated
  ClientStream<ClientShellPacket, ServerShellPacket, ShellOut> shell(VContext _context, String command, ShellOpts shellOpts, Options _opts);

  /**
   * Shell starts a shell in the tunnelHost service
   */
  ClientStream<ClientShellPacket, ServerShellPacket, ShellOut> shell(VContext _context, String command, ShellOpts shellOpts, RpcOptions _opts);


  /**
   * ShellOut holds the final results of Shell.
   */
  @MultiReturn
  class ShellOut {
    /**
     * Set from the first finish result of shell, decoded as Integer. Its position must match the
     * result types listed in TunnelClientImpl.
     */
    public int exitCode;
    /**
     * Set from the second finish result, decoded as String.
     */
    public String exitMsg;
  }
}
