// Stand-in for the runtime's io.v.v23.vdl.ClientSendStream: the client's end of a call to which it
// streams items of type S, ending with a result F.
package io.v.v23.vdl;

import com.google.common.util.concurrent.ListenableFuture;

public interface ClientSendStream<S, F> {
    /**
     * Sends one item to the server.
     */
    ListenableFuture<Void> send(S item);

    /**
     * Tells the server that no more items will be sent.
     */
    ListenableFuture<Void> close();

    /**
     * Waits for the call to end and returns its result.
     */
    ListenableFuture<F> finish();
}
