package io.v.v23.services.syncbase;

import io.v.v23.vdl.VdlAny;

/**
 * A conflict resolver's answer to one conflict: the value the row is to take.
 */
public class ResolutionInfo {
    /**
     * The row key of the conflict resolved.
     */
    public String key;
    /**
     * The value the row is to take.
     */
    public VdlAny result;
    /**
     * Whether more resolutions of the same group follow this one.
     */
    public boolean continued;
}
