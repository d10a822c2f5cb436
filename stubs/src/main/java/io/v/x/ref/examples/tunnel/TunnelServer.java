// Stand-in for the tunnel server (it commands no other machine): forward relays to an address on
// this machine, reverseForward only records the request, and shell echoes its input.
package io.v.x.ref.examples.tunnel;

import io.v.v23.rpc.ServerCall;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TunnelServer {
    private final List<String> reverseForwards = new ArrayList<>();

    // Connects to host:port and relays bytes both ways: the client's close half-closes the
    // connection, and the call ends once the other end closes.
    public void forward(ServerCall call, String network, String address) throws Exception {
        if (!network.startsWith("tcp")) {
            throw new IllegalArgumentException("unsupported network " + network);
        }
        int colon = address.lastIndexOf(':');
        try (Socket socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))) {
            OutputStream out = socket.getOutputStream();
            Thread toSocket = new Thread(() -> {
                try {
                    while (true) {
                        out.write((byte[]) call.recv());
                        out.flush();
                    }
                } catch (EOFException e) {
                    try {
                        socket.shutdownOutput();
                    } catch (Exception ignored) {
                        // The socket is already closed.
                    }
                } catch (Exception ignored) {
                    // The socket is closed: the call ends from the other side.
                }
            });
            toSocket.setDaemon(true);
            toSocket.start();
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) >= 0; ) {
                call.send(Arrays.copyOf(buf, n));
            }
        }
    }

    public synchronized void reverseForward(ServerCall call, String network, String address) {
        reverseForwards.add(network + " " + address);
    }

    // Sends each packet's input back as output; when the client closes, exits with code 0.
    public Object[] shell(ServerCall call, String command, ShellOpts opts) throws Exception {
        try {
            while (true) {
                call.send(new ServerShellPacket(((ClientShellPacket) call.recv()).stdin));
            }
        } catch (EOFException e) {
            return new Object[]{0, "command " + command + " exited"};
        }
    }

    /**
     * The reverse forwards requested, each as "network address".
     */
    public synchronized List<String> reverseForwards() {
        return new ArrayList<>(reverseForwards);
    }
}
