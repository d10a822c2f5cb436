/*
 * Implements the Builder client by turning each method into a remote call on the stored name, made
 * through a Client. build starts a "build" call carrying the architecture and operating system,
 * then returns a stream on which File items are sent and received and whose finish yields the
 * built bytes. describe sends a name and resolves to the Description in the reply. Every stream
 * operation chains on the single call future, so it waits for the call to start, and a failure to
 * start propagates to it. Overloads without options pass null RpcOptions, and deprecated Options
 * overloads migrate them.
 */
package io.v.v23.services.build;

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
import io.v.v23.services.binary.Description;
import io.v.v23.vdl.ClientStream;

import java.lang.reflect.Type;

final class BuilderClientImpl implements BuilderClient {
  /**
   * May be null; getClient then uses the client from each call's context instead.
   */
  private final Client client;
  private final String vName;

  public BuilderClientImpl(Client client, String vName) {
    this.client = client;
    this.vName = vName;
  }

  /**
   * Chooses the constructor's client when present, otherwise V.getClient(context), once for each
   * call.
   */
  private Client getClient(VContext context) {
    return client != null ? client : V.getClient(context);
  }

  @Override
  public ClientStream<File, File, byte[]> build(VContext _context, Architecture arch, OperatingSystem os) {
    return build(_context, arch, os, (RpcOptions) null);
  }

  @Deprecated
  @Override
  public ClientStream<File, File, byte[]> build(VContext _context, Architecture arch, OperatingSystem os, Options _opts) {
    return build(_context, arch, os, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ClientStream<File, File, byte[]> build(final VContext _context, Architecture arch, OperatingSystem os, RpcOptions _opts) {
    // Arguments and their types pair by position: arch is encoded as Architecture and os as
    // OperatingSystem.
    final Object[] _args = new Object[] {arch, os};
    final Type[] _argTypes = new Type[] {Architecture.class, OperatingSystem.class};
    // The call starts as soon as build is invoked; the returned stream only wraps the pending
    // call.
    final ListenableFuture<ClientCall> _callFuture = getClient(_context)
        .startCall(_context, vName, "build", _args, _argTypes, _opts);
    return new ClientStream<File, File, byte[]>() {
      // Each send waits for the call to start, then writes one File encoded with the File type.
      @Override public ListenableFuture<Void> send(final File item) {
        final Type type = File.class;
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
          @Override
          public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
            return _call.send(item, type);
          }
        }));
      }
      // closeSend ends only the outgoing half; recv and finish remain usable for the server's
      // files and the final result.
      @Override public ListenableFuture<Void> close() {
      return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Void>() {
        @Override
        public ListenableFuture<Void> apply(ClientCall _call) throws Exception {
          return _call.closeSend();
        }
      }));
      }
      @Override public ListenableFuture<File> recv() {
        final Type recvType = File.class;
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, File>() {
          @Override
          public ListenableFuture<File> apply(ClientCall _call) throws Exception {
            // recv decodes the next item as File and casts the untyped Object to match recvType.
            return Futures.transform(_call.recv(recvType), new Function<Object, File>() {
              @Override
              public File apply(Object result) {
                return (File) result;
              }
            });
          }
        }));
      }
      @Override public ListenableFuture<byte[]> finish() {
        // One result type is requested, so finish yields a one-element array whose element 0 is
        // cast to byte[].
        final Type[] resultTypes = new Type[] {byte[].class};
        return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, byte[]>() {
          @Override
          public ListenableFuture<byte[]> apply(ClientCall _call) throws Exception {
            return Futures.transform(_call.finish(resultTypes), new Function<Object[], byte[]>() {
              @Override
              public byte[] apply(Object[] _results) {
                return (byte[]) _results[0];
              }
            });
          }
        }));
      }
    };
  }

  @Override
  public ListenableFuture<Description> describe(VContext _context, String name) {
    // Delegates with null options to the RpcOptions overload.
    return describe(_context, name, (RpcOptions) null);
}

  @Deprecated
  @Override
  public ListenableFuture<Description> describe(VContext _context, String name, Options _opts) {
    return describe(_context, name, RpcOptions.migrateOptions(_opts));
  }

  @Override
  public ListenableFuture<Description> describe(VContext _context, String name, RpcOptions _opts) {
    // The single name argument is sent as a String.
    final Object[] _args = new Object[] {name};
    final Type[] _argTypes = new Type[] {String.class};
    ListenableFuture<ClientCall> _callFuture = getClient(_context)
        .startCall(_context, vName, "describe", _args, _argTypes, _opts);
    // Starting the call and finishing it are chained, so the returned future fails if either step
    // fails.
    return VFutures.withUserLandChecks(_context, Futures.transform(_callFuture, new AsyncFunction<ClientCall, Description>() {
      @Override
      public ListenableFuture<Description> apply(ClientCall _call) throws Exception {
        // One result type is requested, so the reply array holds exactly one Description at index
        // 0.
        final Type[] _resultTypes = new Type[] {Description.class};
        return Futures.transform(_call.finish(_resultTypes), new Function<Object[], Description>() {
          @Override
          public Description apply(Object[] _results) {
            return (Description) _results[0];
          }
        });
      }
    }));
  }

}
