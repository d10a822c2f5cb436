package io.v.v23.services.device;

/**
 * One identity name associated with a local account on the device.
 */
public class Association {
    /**
     * The identity (blessing) name.
     */
    public String identityName;
    /**
     * The device account it is associated with.
     */
    public String accountName;
}
