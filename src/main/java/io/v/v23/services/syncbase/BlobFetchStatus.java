package io.v.v23.services.syncbase;

/**
 * The progress of a fetchBlob call, streamed until the blob is stored locally.
 */
public class BlobFetchStatus {
    /**
     * The stages a fetch goes through.
     */
    public enum State {
        /** The fetch waits for its turn. */
        PENDING,
        /** The server looks for a peer that holds the blob. */
        LOCATING,
        /** The blob's bytes are being copied. */
        FETCHING,
        /** The blob is stored locally. */
        DONE
    }

    /**
     * The stage the fetch is in.
     */
    public State state;
    /**
     * The number of bytes received so far.
     */
    public long received;
    /**
     * The blob's size in bytes, or -1 while it is not known.
     */
    public long total;
}
