package io.v.v23.services.syncbase;

/**
 * A reference to a blob in a database, as createBlob returns it; every other blob call names the
 * blob by it.
 */
public class BlobRef {
    /**
     * The opaque string the server gave the blob.
     */
    public String ref;
}
