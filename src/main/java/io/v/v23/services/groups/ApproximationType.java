package io.v.v23.services.groups;

/**
 * How relate approximates the members of a group it cannot read.
 */
public enum ApproximationType {
    /**
     * Under-approximate: such a group has no members.
     */
    UNDER,
    /**
     * Over-approximate: every blessing is a member of such a group.
     */
    OVER
}
