package io.v.v23.services.groups;

import java.util.Set;

/**
 * The contents of a group, as get returns them.
 */
public class GetResponse {
    /**
     * The group's entries.
     */
    public Set<BlessingPatternChunk> entries;
}
