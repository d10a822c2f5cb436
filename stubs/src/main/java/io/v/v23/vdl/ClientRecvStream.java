// Stand-in for the runtime's io.v.v23.vdl.ClientRecvStream: the client's end of a call whose server
// streams items of type R and ends with a result F.
package io.v.v23.vdl;

import com.google.common.util.concurrent.ListenableFuture;

public interface ClientRecvStream<R, F> {
    /**
     * Receives the next item; fails with an end-of-stream error after the last one.
     */
    ListenableFuture<R> recv();

    /**
     * Waits for the call to end and returns its result.
     */
    ListenableFuture<F> finish();
}
