// Stand-in for the runtime's io.v.v23.naming.MountEntry: one step of a name's resolution.
package io.v.v23.naming;

import java.util.List;

public class MountEntry {
    /**
     * The rest of the name, still to be resolved by the servers.
     */
    public String name;
    /**
     * The addresses of the servers mounted where resolution stopped.
     */
    public List<String> servers;
}
