package io.v.v23.services.syncbase;

/**
 * Options for beginBatch.
 */
public class BatchOptions {
    /**
     * A hint naming the batch, for the server's records and debugging.
     */
    public String hint;
}
