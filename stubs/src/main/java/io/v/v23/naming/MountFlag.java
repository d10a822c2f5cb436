// Stand-in for the runtime's io.v.v23.naming.MountFlag: flags of a mount, as bits.
package io.v.v23.naming;

public class MountFlag {
    private final int value;

    public MountFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
