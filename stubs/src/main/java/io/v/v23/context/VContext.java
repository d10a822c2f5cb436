// Stand-in for the runtime's io.v.v23.context.VContext: an immutable chain of key/value pairs that
// the runtime attaches to a call (here, the loopback client).
package io.v.v23.context;

public class VContext {
    private final VContext parent;
    private final Object key;
    private final Object value;

    private VContext(VContext parent, Object key, Object value) {
        this.parent = parent;
        this.key = key;
        this.value = value;
    }

    /**
     * Returns a new root context that holds no values.
     */
    public static VContext create() {
        return new VContext(null, null, null);
    }

    /**
     * Returns a child of this context in which {@code key} maps to {@code value}.
     */
    public VContext withValue(Object key, Object value) {
        return new VContext(this, key, value);
    }

    /**
     * Returns the value stored under {@code key} in this context or its ancestors, or null.
     */
    public Object value(Object key) {
        for (VContext c = this; c != null; c = c.parent) {
            if (c.key != null && c.key.equals(key)) {
                return c.value;
            }
        }
        return null;
    }
}
