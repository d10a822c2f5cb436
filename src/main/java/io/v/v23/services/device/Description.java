package io.v.v23.services.device;

import java.util.Set;

/**
 * Describes a device.
 */
public class Description {
    /**
     * The profiles (e.g. "linux-amd64") the device supports.
     */
    public Set<String> profiles;
}
