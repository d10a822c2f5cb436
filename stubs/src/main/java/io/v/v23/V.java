// Stand-in for the runtime's io.v.v23.V: a root context carrying an in-process loopback client, and
// serving a server stand-in object under a name on that loopback.
package io.v.v23;

import io.v.v23.context.VContext;
import io.v.v23.rpc.Client;
import io.v.v23.rpc.LoopbackClient;

public class V {
    private static final Object CLIENT_KEY = new Object();

    /**
     * Returns a new root context with a loopback client of its own, serving nothing yet.
     */
    public static VContext init() {
        return VContext.create().withValue(CLIENT_KEY, new LoopbackClient());
    }

    /**
     * Returns the client attached to the context.
     */
    public static Client getClient(VContext context) {
        return (Client) context.value(CLIENT_KEY);
    }

    /**
     * Serves {@code server} under {@code name} on the context's loopback: each public method
     * {@code m(ServerCall call, args...)} of it answers the RPC named {@code m}.
     */
    public static VContext withServer(VContext context, String name, Object server) {
        ((LoopbackClient) getClient(context)).serve(name, server);
        return context;
    }
}
