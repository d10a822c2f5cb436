// Stand-in for the runtime's io.v.v23.vdl.VdlAny: a value of any type, carried with that type.
package io.v.v23.vdl;

/**
 * Keeps no VDL type, unlike the runtime's VdlAny.
 */
public class VdlAny {
    private final Object elem;

    public VdlAny(Object elem) {
        this.elem = elem;
    }

    public Object getElem() {
        return elem;
    }
}
