package io.v.x.ref.runtime.internal.rpc.stress;

/**
 * The argument of a stress sum call, and each item sent on a sum stream.
 */
public class SumArg {
    /**
     * The bytes to be summed.
     */
    public byte[] data;
}
