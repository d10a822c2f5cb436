package io.v.x.ref.lib.vdl.testdata.base;

/**
 * Operands nested one level down, as mul takes them.
 */
public class NestedArgs {
    /**
     * The nested operands.
     */
    public Args args;
}
