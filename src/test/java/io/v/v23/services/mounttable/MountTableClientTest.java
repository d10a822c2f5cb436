/*
 * Tests a MountTableServer in which each name below mt/ is a node, and mount attaches server
 * addresses to a node. resolveStep walks a name down to the deepest node that has mounts and
 * returns those servers together with the rest of the name still to resolve. Nodes carry their own
 * versioned permissions. A node with children is deleted only when the delete is recursive.
 */
package io.v.v23.services.mounttable;

import static io.v.v23.Calls.failure;
import static io.v.v23.Calls.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.naming.MountEntry;
import io.v.v23.naming.MountFlag;
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectClient;
import io.v.v23.vdl.VdlUint32;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Before;
import org.junit.Test;

public class MountTableClientTest {
    /**
     * The zero TTL and the flag values 0 and 1 are passed to mount as they stand. As the test
     * shows, a mount with flag 1 replaces the servers already there.
     */
    private static final VdlUint32 NO_TTL = new VdlUint32(0);
    private static final MountFlag NONE = new MountFlag(0);
    private static final MountFlag REPLACE = new MountFlag(1);

    private VContext ctx;

    @Before
    public void setUp() {
        ctx = V.withServer(V.init(), "mt", new MountTableServer());
    }

    private static MountTableClient mt(String name) {
        return MountTableClientFactory.getMountTableClient("mt/" + name);
    }

    /**
     * Checks both the part of the name left unresolved and the servers, in mount order, that
     * resolving the name yields.
     */
    private void assertResolves(String name, String rest, String... servers) throws Exception {
        MountEntry e = get(mt(name).resolveStep(ctx));
        assertEquals(rest, e.name);
        assertEquals(Arrays.asList(servers), e.servers);
    }

    @Test
    public void mountResolveUnmountDelete() throws Exception {
        get(mt("a/b").mount(ctx, "/host1:1", NO_TTL, NONE));
        get(mt("a/b").mount(ctx, "/host2:2", NO_TTL, NONE));
        get(mt("a").mount(ctx, "/host3:3", NO_TTL, NONE));
        // a/b has mounts, so a/b/c/d stops there and leaves c/d. a/x has no node of its own, so it
        // stops at a and leaves x.
        assertResolves("a/b/c/d", "c/d", "/host1:1", "/host2:2");
        assertResolves("a/x", "x", "/host3:3");

        get(mt("a/b").unmount(ctx, "/host1:1"));
        // Unmounting one server leaves the other mounted.
        assertResolves("a/b/c", "c", "/host2:2");
        get(mt("a/b").mount(ctx, "/host4:4", NO_TTL, REPLACE));
        // REPLACE dropped the remaining server. Resolving the mount point itself leaves an empty
        // rest.
        assertResolves("a/b", "", "/host4:4");
        get(mt("a/b").unmount(ctx, ""));
        // An unmount with an empty server removes every mount of a/b, so resolution falls back to
        // a and leaves b/c.
        assertResolves("a/b/c", "b/c", "/host3:3");

        get(mt("a/b").mount(ctx, "/host5:5", NO_TTL, NONE));
        get(mt("a").delete(ctx, true));
        // The recursive delete of a also removed its mounted child a/b.
        assertTrue(failure(mt("a/b").resolveStep(ctx)) instanceof NoSuchElementException);
    }

    @Test
    public void permissionsOfANode() throws Exception {
        Permissions perms = new Permissions();
        perms.put("Admin", Arrays.asList(new BlessingPattern("alice")));
        ObjectClient.GetPermissionsOut before = get(mt("a/b").getPermissions(ctx));
        get(mt("a/b").setPermissions(ctx, perms, before.version));
        ObjectClient.GetPermissionsOut after = get(mt("a/b").getPermissions(ctx));
        assertEquals(perms, after.perms);
        // The version read before the set is now stale.
        assertTrue(failure(mt("a/b").setPermissions(ctx, new Permissions(), before.version)) instanceof IllegalStateException);
        // Permissions set on a/b do not apply to its parent a.
        assertTrue(get(mt("a").getPermissions(ctx)).perms.isEmpty());
    }

    @Test
    public void nothingMountedAndDeleteWithChildrenFail() throws Exception {
        Throwable nothing = failure(mt("x/y").resolveStep(ctx));
        // Resolving where nothing is mounted fails with a message that mentions mounted.
        assertTrue(nothing instanceof NoSuchElementException && nothing.getMessage().contains("mounted"));
        get(mt("a/b").mount(ctx, "/host1:1", NO_TTL, NONE));
        // A non-recursive delete of a node that has a child fails. a is left in place, still
        // resolves with an empty rest, and keeps its child's mount.
        assertTrue(failure(mt("a").delete(ctx, false)) instanceof IllegalStateException);
        assertEquals("", get(mt("a").resolveStep(ctx)).name);
        assertResolves("a/b", "", "/host1:1");
    }
}
