package io.v.x.ref.runtime.internal.rpc.stress;

/**
 * Counts of what the stress service's sum calls and sum streams received and sent.
 */
public class SumStats {
    /**
     * Number of sum calls answered.
     */
    public long sumCount;
    /**
     * Number of items answered on sum streams.
     */
    public long sumStreamCount;
    /**
     * Bytes of data received in SumArgs, by sum calls and sum streams together.
     */
    public long bytesRecv;
    /**
     * Bytes of results sent, by sum calls and sum streams together.
     */
    public long bytesSent;
}
