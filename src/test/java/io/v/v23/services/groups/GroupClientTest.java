/*
 * Tests a freshly served GroupServer, with each group reached by its name under groups/. A group
 * holds blessing-pattern entries, and an entry in <grp:name> form refers to another group. relate
 * matches a set of blessings against the entries, expanding referenced groups and reporting any
 * group it cannot resolve as an approximation. Mutations take a version: an empty string is
 * accepted, and a stale version fails with IllegalStateException.
 */
package io.v.v23.services.groups;

import static io.v.v23.Calls.failure;
import static io.v.v23.Calls.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class GroupClientTest {
    private VContext ctx;

    @Before
    public void setUp() {
        ctx = V.withServer(V.init(), "groups", new GroupServer());
    }

    /**
     * Keeps the argument order, and with no arguments it returns an empty list.
     */
    private static List<BlessingPatternChunk> chunks(String... values) {
        List<BlessingPatternChunk> list = new ArrayList<>();
        for (String v : values) {
            list.add(new BlessingPatternChunk(v));
        }
        return list;
    }

    private static Permissions perms(String tag, String pattern) {
        Permissions p = new Permissions();
        p.put(tag, Arrays.asList(new BlessingPattern(pattern)));
        return p;
    }

    @Test
    public void groupLifecycle() throws Exception {
        GroupClient friends = GroupClientFactory.getGroupClient("groups/friends");
        GroupClient family = GroupClientFactory.getGroupClient("groups/family");
        get(family.create(ctx, new Permissions(), chunks("carol")));
        get(friends.create(ctx, perms("Admin", "alice"), chunks("alice", "<grp:family>", "<grp:nosuch>", "erin")));

        // The <grp:family> entry names the group created just above, and <grp:nosuch> names one
        // that is never created. v0 is current, so add succeeds and moves the version on. The
        // remove passes an empty version and still succeeds.
        String v0 = get(friends.get(ctx, new GetRequest(), "")).version;
        get(friends.add(ctx, new BlessingPatternChunk("dave"), v0));
        get(friends.remove(ctx, new BlessingPatternChunk("erin"), ""));
        GroupReaderClient.GetOut got = get(friends.get(ctx, new GetRequest(), ""));
        assertEquals(new HashSet<>(chunks("alice", "<grp:family>", "<grp:nosuch>", "dave")), got.res.entries);
        assertNotEquals(v0, got.version);

        Set<String> blessings = new HashSet<>(Arrays.asList("alice:phone", "bob", "carol", "dave", "alicia"));
        // With UNDER, the remainder holds the blessings that no entry covers. alice:phone matches
        // the alice pattern as an extension of it, carol matches through family and dave matches
        // directly. That leaves bob and alicia, since a shared prefix does not match.
        GroupReaderClient.RelateOut rel = get(friends.relate(ctx, blessings, ApproximationType.UNDER, got.version, new HashSet<>()));
        assertEquals(new HashSet<>(Arrays.asList("bob", "alicia")), rel.remainder);
        // The unresolvable group yields one approximation whose details name it, and the reply
        // echoes the version the call was given.
        assertEquals(1, rel.approximations.size());
        assertEquals("nosuch", rel.approximations.get(0).details);
        assertEquals(got.version, rel.version);

        ObjectClient.GetPermissionsOut p = get(friends.getPermissions(ctx));
        assertEquals(perms("Admin", "alice"), p.perms);
        get(friends.setPermissions(ctx, perms("Admin", "bob"), p.version));
        assertEquals(perms("Admin", "bob"), get(friends.getPermissions(ctx)).perms);
        // The version read before the permission change is now stale.
        assertTrue(failure(friends.setPermissions(ctx, new Permissions(), p.version)) instanceof IllegalStateException);

        get(friends.delete(ctx, ""));
        // After delete the group no longer exists.
        assertTrue(failure(friends.get(ctx, new GetRequest(), "")) instanceof NoSuchElementException);
    }

    @Test
    public void staleVersionAndExistingGroupFail() throws Exception {
        GroupClient g = GroupClientFactory.getGroupClient("groups/g");
        get(g.create(ctx, new Permissions(), chunks("alice")));
        String v0 = get(g.get(ctx, new GetRequest(), "")).version;
        get(g.add(ctx, new BlessingPatternChunk("bob"), v0));
        // After add, v0 is stale for both remove and delete. Creating a group that already exists
        // fails even with no entries.
        assertTrue(failure(g.remove(ctx, new BlessingPatternChunk("alice"), v0)) instanceof IllegalStateException);
        assertTrue(failure(g.delete(ctx, v0)) instanceof IllegalStateException);
        assertTrue(failure(g.create(ctx, new Permissions(), chunks())) instanceof IllegalStateException);
    }
}
