/*
 * Client-side proxy for three RPCs on the object named by vName: forward and shell open
 * bidirectional streams, while reverseForward is a plain call whose future completes when the call
 * finishes. For each method, the no-options and Options overloads delegate to the RpcOptions
 * overload, which starts the call with its arguments and their matching declared types. The stream
 * variants return a ClientStream whose operations all chain onto that one pending ClientCall
 * future. Callers may therefore send or receive before the call is established, and a failure to
 * start reaches every operation. All three methods share the client field and the getClient
 * fallback.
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

final class TunnelClientImpl implements TunnelClient {
  /**
   * When null, getClient falls back to the client carried by each call's context.
   */
  private final Client client;
  private final String vName;

  public TunnelClientImpl(Client client, String vName) {
    this.client = client;
    this.vName = vName;
  }

  /**
   * Looked up on every call rather than stored, so the fallback follows whichever context the
   * caller passes.
   */
  private Client getClient(VContext context) {
    return client != null ? client : V.getClient(context);
  }

  @Override
  public ClientStream<byte[], byte[], Void> forward(
      VContext _context, String network, String address) {
    // Casting null picks the RpcOptions overload; a bare null would match both four-argument
    // overloads and not compile.
    return forward(_context, network, address, (RpcOptions) null);
  }

  @Override
  @Deprecated
  public ClientStream<byte[], byte[], Void> forward(
      VContext _context, String network, String address, Options _opts) {
    // Legacy Options are migrated so both overloads share the RpcOptions path.
    return forward(_context, network, address, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ClientStream<byte[], byte[], Void> forward(
      final VContext _context, String network, String address, RpcOptions _opts) {
    // Arguments and types are paired by position: network then address, both declared as String.
    final Object[] _args = {network, address};
    final Type[] _argTypes = {String.class, String.class};
    // The call is started eagerly, once per forward invocation, and shared by all four stream
    // operations below.
    final ListenableFuture<ClientCall> _callFuture =
        getClient(_context).startCall(_context, vName, "forward", _args, _argTypes, _opts);
    return new ClientStream<byte[], byte[], Void>() {

      @Override
      public ListenableFuture<Void> send(final byte[] item) {
        final Type type = byte[].class;
        // Guava's transform runs apply only after the call future succeeds; if startCall fails,
        // this send future fails with the same cause.
        ListenableFuture<Void> _sendFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, Void>() {
                  @Override
                  public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    return _call.send(item, type);
                  }
                });
        return VFutures.withUserLandChecks(_context, _sendFuture);
      }

      @Override
      public ListenableFuture<Void> close() {
        // Same pattern as send: waits for the call, then calls closeSend; each close invocation
        // issues its own closeSend.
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
        // The inner transform casts the untyped recv value to byte[]; any other type would fail
        // this future with a ClassCastException.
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
        // forward declares no results, so no result types are requested and the array returned by
        // finish is dropped.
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

  @Override
  public ListenableFuture<Void> reverseForward(VContext _context, String network, String address) {
    return reverseForward(_context, network, address, (RpcOptions) null);
  }

  @Override
  @Deprecated
  public ListenableFuture<Void> reverseForward(
      VContext _context, String network, String address, Options _opts) {
    return reverseForward(_context, network, address, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ListenableFuture<Void> reverseForward(
      VContext _context, String network, String address, RpcOptions _opts) {
    // Same network and address pair as forward, but aimed at the reverseForward method.
    Object[] _args = {network, address};
    Type[] _argTypes = {String.class, String.class};
    ListenableFuture<ClientCall> _callFuture =
        getClient(_context).startCall(_context, vName, "reverseForward", _args, _argTypes, _opts);
    // No stream is exposed: once the call starts, finish is requested at once, so the returned
    // future completes only when the server ends the call, and a failed start fails it too.
    ListenableFuture<Void> _finishFuture =
        Futures.transform(
            _callFuture,
            new AsyncFunction<ClientCall, Void>() {
              @Override
              public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                // reverseForward has no results; the empty array from finish maps to null.
                final Type[] _resultTypes = new Type[0];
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
    // As in every method here, the future goes through withUserLandChecks with the caller's
    // context before being returned.
    return VFutures.withUserLandChecks(_context, _finishFuture);
  }

  @Override
  public ClientStream<ClientShellPacket, ServerShellPacket, TunnelClient.ShellOut> shell(
      VContext _context, String command, ShellOpts shellOpts) {
    // The null cast avoids ambiguity with the deprecated Options overload.
    return shell(_context, command, shellOpts, (RpcOptions) null);
  }

  @Override
  @Deprecated
  public ClientStream<ClientShellPacket, ServerShellPacket, TunnelClient.ShellOut> shell(
      VContext _context, String command, ShellOpts shellOpts, Options _opts) {
    return shell(_context, command, shellOpts, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ClientStream<ClientShellPacket, ServerShellPacket, TunnelClient.ShellOut> shell(
      final VContext _context, String command, ShellOpts shellOpts, RpcOptions _opts) {
    // The command string and ShellOpts value are sent at matching positions with their declared
    // types.
    final Object[] _args = {command, shellOpts};
    final Type[] _argTypes = {String.class, ShellOpts.class};
    final ListenableFuture<ClientCall> _callFuture =
        getClient(_context).startCall(_context, vName, "shell", _args, _argTypes, _opts);
    return new ClientStream<ClientShellPacket, ServerShellPacket, TunnelClient.ShellOut>() {

      @Override
      public ListenableFuture<Void> send(final ClientShellPacket item) {
        // Outgoing shell packets are sent with ClientShellPacket as their declared type.
        final Type type = ClientShellPacket.class;
        ListenableFuture<Void> _sendFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, Void>() {
                  @Override
                  public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
                    return _call.send(item, type);
                  }
                });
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
      public ListenableFuture<ServerShellPacket> recv() {
        // Incoming values are requested as ServerShellPacket and cast back to it in the inner
        // transform.
        final Type recvType = ServerShellPacket.class;
        ListenableFuture<ServerShellPacket> _recvFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, ServerShellPacket>() {
                  @Override
                  public ListenableFuture<ServerShellPacket> apply(ClientCall _call)
                      throws Exception {
                    return Futures.transform(
                        _call.recv(recvType),
                        new Function<Object, ServerShellPacket>() {
                          @Override
                          public ServerShellPacket apply(Object result) {
                            return (ServerShellPacket) result;
                          }
                        });
                  }
                });
        return VFutures.withUserLandChecks(_context, _recvFuture);
      }

      @Override
      public ListenableFuture<ShellOut> finish() {
        // The order of these result types fixes the indices read below: index 0 is the Integer
        // exit code, index 1 the String message.
        final Type[] _resultTypes = {Integer.class, String.class};
        ListenableFuture<ShellOut> _finishFuture =
            Futures.transform(
                _callFuture,
                new AsyncFunction<ClientCall, ShellOut>() {
                  @Override
                  public ListenableFuture<ShellOut> apply(ClientCall _call) throws Exception {
                    return Futures.transform(
                        _call.finish(_resultTypes),
                        new Function<Object[], ShellOut>() {
                          @Override
                          public ShellOut apply(Object[] _results) {
                            // A fresh ShellOut is built for each finish result, so nothing is
                            // shared between calls.
                            ShellOut _ret = new ShellOut();
                            // Auto-unboxing into the int field means a null first result throws
                            // NullPointerException, which fails the finish future.
                            _ret.exitCode = (Integer) _results[0];
                            _ret.exitMsg = (String) _results[1];
                            return _ret;
                          }
                        });
                  }
                });
        return VFutures.withUserLandChecks(_context, _finishFuture);
      }
    };
  }

}
