// Stand-in for the runtime's io.v.v23.security.Blessings: the names a public key is blessed with.
package io.v.v23.security;

import java.util.List;

public class Blessings {
    private final byte[] publicKey;
    private final List<String> names;

    public Blessings(byte[] publicKey, List<String> names) {
        this.publicKey = publicKey;
        this.names = names;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public List<String> getNames() {
        return names;
    }
}
