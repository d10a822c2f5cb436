package io.v.v23.services.device;

/**
 * The state of an installation or of an instance, as status returns it.
 */
public class Status {
    /**
     * For an installation "Active" or "Uninstalled"; for an instance "NotRunning", "Running" or
     * "Deleted".
     */
    public String state;
    /**
     * The installation's version (for an instance, the one it was instantiated from).
     */
    public String version;
}
