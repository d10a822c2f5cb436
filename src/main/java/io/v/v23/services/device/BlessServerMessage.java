package io.v.v23.services.device;

/**
 * What the device sends during instantiate: the new instance's public key, for the client to bless.
 */
public class BlessServerMessage {
    /**
     * The public key of the new instance.
     */
    public byte[] instancePublicKey;
}
