package io.v.x.ref.services.ben;

/**
 * The result of one benchmark run by one worker.
 */
public class Run {
    /**
     * The benchmark's name.
     */
    public String name;
    /**
     * The number of iterations run.
     */
    public long iterations;
    /**
     * The time one iteration took on average, in nanoseconds.
     */
    public double nanoSecsPerOp;
}
