// Stand-in for the runtime's io.v.v23.vdl.VdlOptional: a value that may be absent.
package io.v.v23.vdl;

public class VdlOptional<T> {
    private final T elem;

    private VdlOptional(T elem) {
        this.elem = elem;
    }

    /**
     * Returns an optional holding {@code elem}, or an absent one for null.
     */
    public static <T> VdlOptional<T> of(T elem) {
        return new VdlOptional<>(elem);
    }

    public boolean isNull() {
        return elem == null;
    }

    public T getElem() {
        return elem;
    }
}
