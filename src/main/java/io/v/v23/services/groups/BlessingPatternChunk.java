package io.v.v23.services.groups;

/**
 * One entry of a group: a blessing pattern, or a reference to another group written as
 * {@code <grp:name>}. Entries are compared by value, as the members of a set.
 */
public class BlessingPatternChunk {
    /**
     * The pattern or group reference.
     */
    public String value;

    public BlessingPatternChunk(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check makes null and other types unequal. Objects.equals treats two null
        // values as equal.
        return o instanceof BlessingPatternChunk && java.util.Objects.equals(((BlessingPatternChunk) o).value, value);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal values give equal hashes, and a null value hashes to 0.
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Returns the raw value, so a null value yields null.
        return value;
    }
}
