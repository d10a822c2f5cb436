// Stand-in for the cluster agent server (not rebuilt): it hands out random secrets and blesses
// whoever presents one, under the root name it was made with, until the secret is forgotten.
package io.v.x.ref.services.cluster;

import io.v.v23.rpc.ServerCall;
import io.v.v23.security.Blessings;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class ClusterAgentServer {
    private final SecureRandom random = new SecureRandom();
    private final String root;
    // Each secret maps to the extension its blessings get: "agent" and the secret's number.
    private final Map<String, String> secrets = new HashMap<>();
    private int created;

    public ClusterAgentServer(String root) {
        this.root = root;
    }

    public synchronized String newSecret(ServerCall call) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String secret = HexFormat.of().formatHex(bytes);
        secrets.put(secret, "agent" + ++created);
        return secret;
    }

    public synchronized Blessings seekBlessings(ServerCall call, String secret) {
        String extension = secrets.get(secret);
        if (extension == null) {
            throw new NoSuchElementException("unknown secret");
        }
        return new Blessings(null, List.of(root + ":" + extension));
    }

    public synchronized void forgetSecret(ServerCall call, String secret) {
        secrets.remove(secret);
    }
}
