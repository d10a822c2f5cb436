// Stand-in for the mount table server: a tree of nodes in memory, each named by the call's suffix
// ("" is the root, "a/b" a node under "a"), with the servers mounted on it and its permissions.
// A server mounted with ttl t seconds is dropped after t seconds (0: never); flag bit 1 (replace)
// drops the node's other servers first. resolveStep on "a/b/c" stops at the deepest node on that
// path that has servers and returns them with the rest of the name; with none there, a name that is
// a node resolves to an empty name and null servers.
package io.v.v23.services.mounttable;

import io.v.v23.naming.MountEntry;
import io.v.v23.naming.MountFlag;
import io.v.v23.rpc.ServerCall;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectPermissions;
import io.v.v23.vdl.VdlUint32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * No call is checked against a node's Permissions here, unlike the real mount table, which checks
 * each caller.
 */
public class MountTableServer {
    private static final class Node {
        final Map<String, Long> servers = new LinkedHashMap<>(); // server -> deadline in ms
        final ObjectPermissions perms = new ObjectPermissions();
    }

    private final Map<String, Node> nodes = new HashMap<>();

    public synchronized void mount(ServerCall call, String server, VdlUint32 ttl, MountFlag flags) {
        Node n = nodes.computeIfAbsent(call.suffix(), k -> new Node());
        if (flags != null && (flags.getValue() & 1) != 0) {
            n.servers.clear();
        }
        long secs = ttl == null ? 0 : Integer.toUnsignedLong(ttl.getValue());
        n.servers.put(server, secs == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + secs * 1000);
    }

    public synchronized void unmount(ServerCall call, String server) {
        Node n = nodes.get(call.suffix());
        if (n != null && (server == null || server.isEmpty())) {
            n.servers.clear();
        } else if (n != null) {
            n.servers.remove(server);
        }
    }

    public synchronized void delete(ServerCall call, boolean deleteSubtree) {
        String name = call.suffix();
        boolean children = hasChildren(name);
        if (!nodes.containsKey(name) && !children) {
            throw new NoSuchElementException("no node " + name);
        }
        if (children && !deleteSubtree) {
            throw new IllegalStateException("node " + name + " has children");
        }
        nodes.keySet().removeIf(k -> k.equals(name) || isBelow(k, name));
    }

    public synchronized MountEntry resolveStep(ServerCall call) {
        String name = call.suffix();
        for (String at = name; ; at = at.contains("/") ? at.substring(0, at.lastIndexOf('/')) : "") {
            Node n = nodes.get(at);
            if (n != null) {
                long now = System.currentTimeMillis();
                n.servers.values().removeIf(deadline -> deadline <= now);
                if (!n.servers.isEmpty()) {
                    MountEntry e = new MountEntry();
                    e.servers = new ArrayList<>(n.servers.keySet());
                    e.name = at.isEmpty() ? name : name.substring(at.length()).replaceFirst("^/", "");
                    return e;
                }
            }
            if (at.isEmpty()) {
                if (!nodes.containsKey(name) && !hasChildren(name)) {
                    throw new NoSuchElementException("nothing is mounted on " + name);
                }
                MountEntry e = new MountEntry();
                e.name = "";
                return e;
            }
        }
    }

    public synchronized Object[] getPermissions(ServerCall call) {
        return nodes.getOrDefault(call.suffix(), new Node()).perms.get();
    }

    public synchronized void setPermissions(ServerCall call, Permissions perms, String version) {
        nodes.computeIfAbsent(call.suffix(), k -> new Node()).perms.set(perms, version);
    }

    private boolean hasChildren(String name) {
        return nodes.keySet().stream().anyMatch(k -> isBelow(k, name));
    }

    private static boolean isBelow(String k, String name) {
        return name.isEmpty() ? !k.isEmpty() : k.startsWith(name + "/");
    }
}
