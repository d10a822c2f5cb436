package io.v.x.ref.lib.vdl.testdata.arith;

import io.v.x.ref.lib.vdl.testdata.arith.exp.ExpClient;

/**
 * Client for the AdvancedMath interface, which adds nothing of its own to the Trigonometry and Exp
 * methods it embeds.
 */
public interface AdvancedMathClient extends TrigonometryClient, ExpClient {
}
