package io.v.v23.services.syncbase;

import io.v.v23.vdl.VdlAny;

/**
 * One conflict sent to a conflict resolver: a row whose local and remote values differ.
 */
public class ConflictInfo {
    /**
     * The collection holding the row.
     */
    public Id collection;
    /**
     * The row key.
     */
    public String key;
    /**
     * The row's local value.
     */
    public VdlAny localValue;
    /**
     * The row's remote value.
     */
    public VdlAny remoteValue;
    /**
     * Whether more conflicts of the same group follow this one.
     */
    public boolean continued;
}
