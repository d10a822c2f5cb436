package io.v.v23.services.watch;

/**
 * A point in a watched object's change log; a watch given it returns the changes after that point.
 */
public class ResumeMarker {
    /**
     * The marker's bytes, opaque to the client.
     */
    public byte[] value;
}
