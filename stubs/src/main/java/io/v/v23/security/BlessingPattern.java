// Stand-in for the runtime's io.v.v23.security.BlessingPattern: a pattern of blessing names, usable
// as a map key.
package io.v.v23.security;

public class BlessingPattern {
    private final String value;

    public BlessingPattern(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlessingPattern && ((BlessingPattern) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
