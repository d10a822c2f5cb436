package io.v.x.ref.examples.tunnel;

import io.v.v23.Options;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.vdl.ClientStream;

/**
 * ForwarderClient is the client interface for Forwarder
 */
public interface ForwarderClient {


  /**
   * Forward forwards lines to the tunnelHost service. 
   */
  ClientStream<byte[], byte[], Void> forward(VContext _context);

  /**
   * Forward forwards lines to the tunnelHost service. 
   * @deprecated Please use {@link RpcOptions} instead of {@link Options}.
   */
  @Deprecated
  ClientStream<byte[], byte[], Void> forward(VContext _context, Options _opts);

  /**
   * Forward forwards lines to the tunnelHost service. 
   */
  ClientStream<byte[], byte[], Void> forward(VContext _context, RpcOptions _opts);

}
