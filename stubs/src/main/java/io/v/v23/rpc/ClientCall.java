// Stand-in for the runtime's io.v.v23.rpc.ClientCall: the client's side of a started call.
package io.v.v23.rpc;

import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.Type;

public interface ClientCall {
    /**
     * Sends one stream item of the declared type to the server.
     */
    ListenableFuture<Void> send(Object item, Type type);

    /**
     * Tells the server that no more items will be sent.
     */
    ListenableFuture<Void> closeSend();

    /**
     * Receives the next stream item from the server; fails with an end-of-stream error after the
     * last one.
     */
    ListenableFuture<Object> recv(Type type);

    /**
     * Waits for the call to end and returns its results, one per type given.
     */
    ListenableFuture<Object[]> finish(Type[] resultTypes);
}
