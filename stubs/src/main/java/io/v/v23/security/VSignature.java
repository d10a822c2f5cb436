// Stand-in for the runtime's io.v.v23.security.VSignature: a signature and the algorithm it was made
// with.
package io.v.v23.security;

/**
 * The runtime's signature holds a purpose, a hash name and two values, R and S, not an algorithm
 * and one byte array.
 */
public class VSignature {
    private final String algorithm;
    private final byte[] bytes;

    public VSignature(String algorithm, byte[] bytes) {
        this.algorithm = algorithm;
        this.bytes = bytes;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
