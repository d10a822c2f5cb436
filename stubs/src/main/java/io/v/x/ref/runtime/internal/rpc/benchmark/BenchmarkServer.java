// Stand-in for the benchmark server: echo returns the payload it was sent; echoStream sends each item
// back as it arrives and ends when the client closes its side.
package io.v.x.ref.runtime.internal.rpc.benchmark;

import io.v.v23.rpc.ServerCall;

import java.io.EOFException;

public class BenchmarkServer {
    public byte[] echo(ServerCall call, byte[] payload) {
        return payload;
    }

    public void echoStream(ServerCall call) throws InterruptedException {
        try {
            while (true) {
                call.send(call.recv());
            }
        } catch (EOFException e) {
            // The client closed its side: the call ends.
        }
    }
}
