// Stand-in for the runtime's io.v.v23.vdl.ClientStream: a stream in both directions, the client
// sending items of type S.
package io.v.v23.vdl;

import com.google.common.util.concurrent.ListenableFuture;

public interface ClientStream<S, R, F> extends ClientRecvStream<R, F> {
    /**
     * Sends one item to the server.
     */
    ListenableFuture<Void> send(S item);

    /**
     * Tells the server that no more items will be sent.
     */
    ListenableFuture<Void> close();
}
