package io.v.x.ref.services.ben;

/**
 * The description of a benchmark scenario, whose runs are archived together.
 */
public class Scenario {
    /**
     * A label naming the scenario; the archive's name is made from it.
     */
    public String label;
}
