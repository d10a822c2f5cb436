package io.v.v23.services.device;

import io.v.v23.security.Blessings;

/**
 * What the client sends back during instantiate: the blessings for the new instance.
 */
public class BlessClientMessage {
    /**
     * The application's blessings, for the instance's public key.
     */
    public Blessings appBlessings;
}
