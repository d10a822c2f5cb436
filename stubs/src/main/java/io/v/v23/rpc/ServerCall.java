// Stand-in: the server's side of a loopback call, handed to a server stand-in's method as its first
// argument.
package io.v.v23.rpc;

import java.io.EOFException;

public interface ServerCall {
    /**
     * The part of the called name after the name the server is served under ("" for none).
     */
    String suffix();

    /**
     * Blocks for the next item the client sent; throws {@link EOFException} once the client has
     * closed its side and every item was read.
     */
    Object recv() throws EOFException, InterruptedException;

    /**
     * Sends one stream item to the client.
     */
    void send(Object item);
}
