/*
 * Implements the AppCycle client by turning each method into a remote call on the stored name,
 * made through a Client. stop starts a "stop" call with no arguments and returns a stream whose
 * send, close, recv and finish all chain on that one call future before acting on the started
 * call. forceStop starts a "forceStop" call and resolves once its finish step returns with no
 * results. Overloads without options pass null RpcOptions, and the deprecated Options overloads
 * convert through RpcOptions.migrateOptions before delegating.
 */
package io.v.v23.services.appcycle;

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
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;

final class AppCycleClientImpl implements AppCycleClient {
  /**
   * May be null; getClient then falls back to the context's client on every call.
   */
  private final Client client;
  private final String vName;

  public AppCycleClientImpl(Client client, String vName) {
    this.client = client;
    this.vName = vName;
  }

  /**
   * Resolves the client per call, so an instance built with a null client follows whatever client
   * each context carries.
   */
  private Client getClient(VContext context) {
    return client != null ? client : V.getClient(context);
  }

  @Override
  public ClientRecvStream<Task, Void> stop(VContext _context) {
    return stop(_context, (RpcOptions) null);
  }

  @Deprecated
  @Override
  public ClientRecvStream<Task, Void> stop(VContext _context, Options _opts) {
    return stop(_context, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ClientRecvStream<Task, Void> stop(final VContext _context, RpcOptions _opts) {
    // stop takes no arguments, so both arrays are empty; values and types pair by position.
    final Object[] _args = new Object[] {};
    final Type[] _argTypes = new Type[] {};
    // The call starts eagerly when stop is invoked, not on first stream use. Every stream method
    // below chains on this same future, so a failure to start shows up in whichever of their
    // futures is awaited.
    final ListenableFuture<ClientCall> _callFuture = getClient(_context)
        .startCall(_context, vName, "stop", _args, _argTypes, _opts);
    return new ClientStream<Void, Task, Void>() {
      // The stop stream carries no client-to-server items: the send type is Void, so only null can
      // be passed.
      @Override public ListenableFuture<Void> send(final Void item) {
        final Type type = Void.class;
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
          @Override
          public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
            return _call.send(item, type);
          }
        }));
      }
      // Closes only the client's sending half through closeSend, so the server can keep streaming
      // Task updates after it.
      @Override public ListenableFuture<Void> close() {
      return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
        @Override
        public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
          return _call.closeSend();
        }
      }));
      }
      @Override public ListenableFuture<Task> recv() {
        final Type recvType = Task.class;
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Task>() {
          @Override
          public ListenableFuture<Task> apply(ClientCall _call) throws Exception {
            // The call returns an untyped Object decoded as Task; the cast relies on the recvType
            // given just above.
            return Futures.transform(_call.recv(recvType), new Function<Object, Task>() {
              @Override
              public Task apply(Object result) {
                return (Task) result;
              }
            });
          }
        }));
      }
      @Override public ListenableFuture<Void> finish() {
        // No result types are requested, so the empty result array is mapped to null and the
        // future only signals completion or error.
        final Type[] resultTypes = new Type[] {};
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
          @Override
          public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
            return Futures.transform(_call.finish(resultTypes), new Function<Object[], Void>() {
              @Override
              public Void apply(Object[] _results) {
                return null;
              }
            });
          }
        }));
      }
    };
  }

  @Override
  public ListenableFuture<Void> forceStop(VContext _context) {
    // Delegates with null options, like the stop overload without options.
    return forceStop(_context, (RpcOptions) null);
}

  @Deprecated
  @Override
  public ListenableFuture<Void> forceStop(VContext _context, Options _opts) {
    return forceStop(_context, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ListenableFuture<Void> forceStop(VContext _context, RpcOptions _opts) {
    final Object[] _args = new Object[] {};
    final Type[] _argTypes = new Type[] {};
    // forceStop has no stream; it goes straight from starting the call to finish, so the returned
    // future completes when the server's reply arrives.
    ListenableFuture<ClientCall> _callFuture = getClient(_context)
        .startCall(_context, vName, "forceStop", _args, _argTypes, _opts);
    return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
      @Override
      public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
        final Type[] _resultTypes = new Type[] {};
        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Void>() {
          @Override
          public Void apply(Object[] _results) {
            return null;
          }
        });
      }
    }));
  }

}
