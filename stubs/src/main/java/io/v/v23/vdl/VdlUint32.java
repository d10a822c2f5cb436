// Stand-in for the runtime's io.v.v23.vdl.VdlUint32: an unsigned 32-bit integer.
package io.v.v23.vdl;

public class VdlUint32 {
    private final int value;

    public VdlUint32(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
