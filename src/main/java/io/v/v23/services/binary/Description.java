package io.v.v23.services.binary;

import java.util.Set;

/**
 * Describes a binary.
 */
public class Description {
    /**
     * The binary's object name.
     */
    public String name;
    /**
     * The profiles (e.g. "linux-amd64") the binary runs on.
     */
    public Set<String> profiles;
}
