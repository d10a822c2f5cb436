// Stand-in for the forwarder server: forward relays to the TCP address it was started with, as the
// tunnel stand-in's forward does.
package io.v.x.ref.examples.tunnel;

import io.v.v23.rpc.ServerCall;

public class ForwarderServer {
    private final TunnelServer tunnel = new TunnelServer();
    private final String address;

    public ForwarderServer(String address) {
        this.address = address;
    }

    public void forward(ServerCall call) throws Exception {
        tunnel.forward(call, "tcp", address);
    }
}
