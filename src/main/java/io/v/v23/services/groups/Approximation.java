package io.v.v23.services.groups;

/**
 * Records a place where relate could not decide membership exactly and approximated it.
 */
public class Approximation {
    /**
     * Why the approximation was made.
     */
    public String reason;
    /**
     * What it was made for, e.g. the group that could not be read.
     */
    public String details;
}
