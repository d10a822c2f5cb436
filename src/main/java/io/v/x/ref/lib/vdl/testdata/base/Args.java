package io.v.x.ref.lib.vdl.testdata.base;

/**
 * The two operands of an arith call such as sub.
 */
public class Args {
    /**
     * First operand.
     */
    public int a;
    /**
     * Second operand.
     */
    public int b;
}
