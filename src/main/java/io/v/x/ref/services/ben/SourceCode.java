package io.v.x.ref.services.ben;

/**
 * The source code a scenario's benchmarks were run from, as used by all the workers.
 */
public class SourceCode {
    /**
     * The source code's description (e.g. a revision or the code itself).
     */
    public String value;
}
