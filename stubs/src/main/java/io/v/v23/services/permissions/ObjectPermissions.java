// Stand-in helper for the servers behind ObjectClient: one object's Permissions and their version,
// which every set moves on. A call given a non-empty version other than the current one fails.
package io.v.v23.services.permissions;

import io.v.v23.security.access.Permissions;

public class ObjectPermissions {
    private final Permissions perms = new Permissions();
    private int version;

    public ObjectPermissions() {
    }

    public ObjectPermissions(Permissions initial) {
        if (initial != null) {
            perms.putAll(initial);
        }
    }

    /**
     * getPermissions' two results: a copy of the Permissions and their version.
     */
    public synchronized Object[] get() {
        Permissions copy = new Permissions();
        copy.putAll(perms);
        return new Object[]{copy, String.valueOf(version)};
    }

    /**
     * Replaces the Permissions, as setPermissions does.
     */
    public synchronized void set(Permissions perms, String version) {
        checkVersion(version, this.version);
        this.perms.clear();
        this.perms.putAll(perms);
        this.version++;
    }

    /**
     * Fails unless {@code version} is empty or the {@code current} one.
     */
    public static void checkVersion(String version, int current) {
        if (version != null && !version.isEmpty() && !version.equals(String.valueOf(current))) {
            throw new IllegalStateException("version " + version + " is not the current " + current);
        }
    }
}
