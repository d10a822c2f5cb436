package io.v.v23.services.watch;

import io.v.v23.vdl.VdlAny;

/**
 * One change to a watched name.
 */
public class Change {
    /**
     * State of a name that exists after the change.
     */
    public static final int EXISTS = 0;
    /**
     * State of a name that no longer exists after the change.
     */
    public static final int DOES_NOT_EXIST = 1;

    /**
     * The changed name.
     */
    public String name;
    /**
     * {@link #EXISTS} or {@link #DOES_NOT_EXIST}.
     */
    public int state;
    /**
     * The new value, when the name exists.
     */
    public VdlAny value;
    /**
     * The point in the log just after this change, to resume a watch from.
     */
    public ResumeMarker resumeMarker;
}
