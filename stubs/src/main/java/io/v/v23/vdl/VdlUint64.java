// Stand-in for the runtime's io.v.v23.vdl.VdlUint64: an unsigned 64-bit integer.
package io.v.v23.vdl;

public class VdlUint64 {
    private final long value;

    public VdlUint64(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
