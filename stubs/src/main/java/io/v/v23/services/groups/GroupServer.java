// Stand-in for the groups server: groups in memory, each named by the call's suffix, with its
// entries, permissions and a version that every change moves on. A call given a non-empty version
// other than the group's current one fails.
// Matching rule of relate: blessing b matches entry p when b equals p or extends it (starts with
// p + ":"); an entry "<grp:name>" matches what group "name" of this server matches. A referenced
// group that does not exist, or is already being visited (a cycle), is approximated: it matches
// nothing for hint UNDER and every blessing for OVER.
package io.v.v23.services.groups;

import io.v.v23.rpc.ServerCall;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectPermissions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

public class GroupServer {
    private static final class Group {
        final Set<String> entries = new LinkedHashSet<>();
        final Permissions perms = new Permissions();
        int version;
    }

    private final Map<String, Group> groups = new TreeMap<>();

    public synchronized void create(ServerCall call, Permissions perms, List<BlessingPatternChunk> entries) {
        if (groups.containsKey(call.suffix())) {
            throw new IllegalStateException("group " + call.suffix() + " exists");
        }
        Group g = new Group();
        if (perms != null) {
            g.perms.putAll(perms);
        }
        if (entries != null) {
            entries.forEach(e -> g.entries.add(e.value));
        }
        groups.put(call.suffix(), g);
    }

    public synchronized void delete(ServerCall call, String version) {
        group(call, version);
        groups.remove(call.suffix());
    }

    public synchronized void add(ServerCall call, BlessingPatternChunk entry, String version) {
        Group g = group(call, version);
        g.entries.add(entry.value);
        g.version++;
    }

    public synchronized void remove(ServerCall call, BlessingPatternChunk entry, String version) {
        Group g = group(call, version);
        g.entries.remove(entry.value);
        g.version++;
    }

    public synchronized Object[] get(ServerCall call, GetRequest req, String reqVersion) {
        Group g = group(call, reqVersion);
        GetResponse res = new GetResponse();
        res.entries = new HashSet<>();
        g.entries.forEach(e -> res.entries.add(new BlessingPatternChunk(e)));
        return new Object[]{res, String.valueOf(g.version)};
    }

    public synchronized Object[] relate(ServerCall call, Set<String> blessings, ApproximationType hint,
                                        String reqVersion, Set<String> visitedGroups) {
        Group g = group(call, reqVersion);
        List<Approximation> approximations = new ArrayList<>();
        Set<String> remainder = new HashSet<>(blessings);
        Set<String> visited = visitedGroups == null ? new HashSet<>() : visitedGroups;
        remainder.removeAll(matched(call.suffix(), blessings, hint, visited, approximations));
        return new Object[]{remainder, approximations, String.valueOf(g.version)};
    }

    public synchronized Object[] getPermissions(ServerCall call) {
        Group g = group(call, "");
        Permissions perms = new Permissions();
        perms.putAll(g.perms);
        return new Object[]{perms, String.valueOf(g.version)};
    }

    public synchronized void setPermissions(ServerCall call, Permissions perms, String version) {
        Group g = group(call, version);
        g.perms.clear();
        g.perms.putAll(perms);
        g.version++;
    }

    private Group group(ServerCall call, String version) {
        Group g = groups.get(call.suffix());
        if (g == null) {
            throw new NoSuchElementException("no group " + call.suffix());
        }
        ObjectPermissions.checkVersion(version, g.version);
        return g;
    }

    // The blessings that group `name` matches, by the rule at the top.
    private Set<String> matched(String name, Set<String> blessings, ApproximationType hint,
                                Set<String> visited, List<Approximation> approximations) {
        Group g = groups.get(name);
        if (g == null || visited.contains(name)) {
            Approximation a = new Approximation();
            a.reason = g == null ? "no such group" : "cycle";
            a.details = name;
            approximations.add(a);
            return hint == ApproximationType.OVER ? blessings : new HashSet<>();
        }
        Set<String> inner = new HashSet<>(visited);
        inner.add(name);
        Set<String> matched = new HashSet<>();
        for (String p : g.entries) {
            if (p.startsWith("<grp:") && p.endsWith(">")) {
                matched.addAll(matched(p.substring(5, p.length() - 1), blessings, hint, inner, approximations));
            } else {
                blessings.stream().filter(b -> b.equals(p) || b.startsWith(p + ":")).forEach(matched::add);
            }
        }
        return matched;
    }
}
