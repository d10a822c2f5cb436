package io.v.v23.services.application;

import java.util.HashMap;

/**
 * The packages an application installs next to its binary: for each local name the package is
 * installed under, the object name of the package's file.
 */
public class Packages extends HashMap<String, String> {
}
