package io.v.x.ref.services.allocator;

/**
 * A mounttable instance the allocator created and has not destroyed.
 */
public class Instance {
    /**
     * The name of the instance, as create returned it and as destroy takes it.
     */
    public String handle;
}
