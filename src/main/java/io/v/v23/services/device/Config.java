package io.v.v23.services.device;

import java.util.HashMap;

/**
 * Device-specific settings passed to an installation: key to value.
 */
public class Config extends HashMap<String, String> {
}
