// Stand-in for the runtime's io.v.v23.security.access.Permissions: for each access tag, the blessing
// patterns it grants.
package io.v.v23.security.access;

import io.v.v23.security.BlessingPattern;

import java.util.HashMap;
import java.util.List;

/**
 * Each tag maps to a bare list of patterns here; in the runtime it maps to an access list, which
 * also names blessings the grant excludes.
 */
public class Permissions extends HashMap<String, List<BlessingPattern>> {
}
