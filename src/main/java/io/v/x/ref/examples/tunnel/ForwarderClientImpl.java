/*
 * Client-side proxy that opens a bidirectional byte-array stream to the "forward" method of the
 * object named by vName, passing no arguments. The Options and no-options overloads both funnel
 * into the RpcOptions overload. That overload starts the call once and returns a ClientStream
 * whose send, close, recv and finish each chain onto that single pending ClientCall future, so
 * they can be invoked before the call is established.
 */
package io.v.x.ref.examples.tunnel;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import io.v.v23.Options;
import io.v.v23.V;
import io.v.v23.VFutures;
import io.v.v23.context.VContext;
import io.v.v23.options.RpcOptions;
import io.v.v23.rpc.Client;
import io.v.v23.rpc.ClientCall;
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;

final class ForwarderClientImpl implements ForwarderClient {
  /**
   * Optional fixed RPC client; when null, getClient looks one up from each call's context instead.
   */
  private final Client client;
  /**
   * Object name used as the call target in every startCall.
   */
  private final String vName;

  public ForwarderClientImpl(Client client, String vName) {
    this.client = client;
    this.vName = vName;
  }

  /**
   * Resolved per call rather than cached, so with a null client each caller's context supplies the
   * client.
   */
  private Client getClient(VContext context) {
    return client != null ? client : V.getClient(context);
  }

  @Override
  public ClientStream<byte[], byte[], Void> forward(VContext _context) {
    // Casting null selects the RpcOptions overload; a bare null would match both two-argument
    // overloads and not compile.
    return forward(_context, (RpcOptions) null);
  }

  @Override
  @Deprecated
  public ClientStream<byte[], byte[], Void> forward(VContext _context, Options _opts) {
    // Legacy Options are migrated so both overloads share one implementation path.
    return forward(_context, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ClientStream<byte[], byte[], Void> forward(final VContext _context, RpcOptions _opts) {
    // forward takes no arguments, so both arrays are empty; values and types are paired by
    // position.
    final Object[] _args = new Object[0];
    final Type[] _argTypes = new Type[0];
    // The call is started here, once per forward invocation, and the stream methods below only
    // wait on it and never start another.
    final ListenableFuture<ClientCall> _callFuture =
        getClient(_context).startCall(_context, vName, "forward", _args, _argTypes, _opts);
    return new ClientStream<byte[], byte[], Void>() {

      @Override
      public ListenableFuture<Void> send(final byte[] item) {
        final Type type = byte[].class;
        // Guava's transform runs apply only after the call future succeeds; if the call fails to
        // start, this send future fails with the same cause.
        ListenableFuture<Void> _sendFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, Void>() {
                  @Override
                  public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    return _call.send(item, type);
                  }
                });
        // Every returned future is passed through withUserLandChecks with the same context before
        // reaching the caller.
        return VFutures.withUserLandChecks(_context, _sendFuture);
      }

      @Override
      public ListenableFuture<Void> close() {
        ListenableFuture<Void> _closeFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, Void>() {
                  @Override
                  public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    return _call.closeSend();
                  }
                });
        return VFutures.withUserLandChecks(_context, _closeFuture);
      }

      @Override
      public ListenableFuture<byte[]> recv() {
        final Type recvType = byte[].class;
        // Two-stage transform: the outer one waits for the call, the inner one casts the untyped
        // recv value to byte[]; a value of another type would fail this future with a
        // ClassCastException.
        ListenableFuture<byte[]> _recvFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, byte[]>() {
                  @Override
                  public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
                    return Futures.transform(
                        _call.recv(recvType),
                        new Function<Object, byte[]>() {
                          @Override
                          public byte[] apply(Object result) {
                            return (byte[]) result;
                          }
                        });
                  }
                });
        return VFutures.withUserLandChecks(_context, _recvFuture);
      }

      @Override
      public ListenableFuture<Void> finish() {
        // forward declares no results, so finish requests none and the empty result array is
        // dropped in favour of null.
        final Type[] _resultTypes = new Type[0];
        ListenableFuture<Void> _finishFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, Void>() {
                  @Override
                  public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    return Futures.transform(
                        _call.finish(_resultTypes),
                        new Function<Object[], Void>() {
                          @Override
                          public Void apply(Object[] _results) {
                            return null;
                          }
                        });
                  }
                });
        return VFutures.withUserLandChecks(_context, _finishFuture);
      }
    };
  }

}
