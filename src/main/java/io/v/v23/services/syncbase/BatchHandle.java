package io.v.v23.services.syncbase;

/**
 * Names a batch begun by beginBatch; calls made inside the batch pass it, and commit or abort ends it.
 */
public class BatchHandle {
    /**
     * The handle, opaque to the client.
     */
    public String value;
}
