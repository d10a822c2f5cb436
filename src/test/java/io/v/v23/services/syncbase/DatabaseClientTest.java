/*
 * Tests a DatabaseServer served under sb, where each database is named by the suffix after sb/.
 * Before every test, db is created with schema version 3 and an Admin pattern, and two rows are
 * put into its people collection directly on the server. The tests cover database calls, batches
 * and queries, watches, syncgroups, blobs, schema metadata, conflict resolution and error paths.
 * Where no client call reports the server's state, they read it through the server's own methods.
 */
package io.v.v23.services.syncbase;

import static io.v.v23.Calls.failure;
import static io.v.v23.Calls.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.v.v23.V;
import io.v.v23.context.VContext;
import io.v.v23.security.BlessingPattern;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.watch.Change;
import io.v.v23.services.watch.GlobRequest;
import io.v.v23.services.watch.ResumeMarker;
import io.v.v23.vdl.ClientRecvStream;
import io.v.v23.vdl.ClientSendStream;
import io.v.v23.vdl.ClientStream;
import io.v.v23.vdl.VdlAny;
import io.v.v23.vdl.VdlOptional;
import io.v.v23.vdl.VdlUint64;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.Test;

public class DatabaseClientTest {
    private VContext ctx;
    /**
     * Kept so that tests can put rows and read pause, blob and resolution state directly on the
     * server.
     */
    private DatabaseServer server;
    private DatabaseClient db;

    @Before
    public void setUp() throws Exception {
        server = new DatabaseServer();
        ctx = V.withServer(V.init(), "sb", server);
        db = DatabaseClientFactory.getDatabaseClient("sb/db");
        get(db.create(ctx, VdlOptional.of(schema(3)), perms("Admin", "alice")));
        // b goes in before a, so the query below shows that rows come back in key order.
        server.put("db", id("alice", "people"), "b", 2);
        server.put("db", id("alice", "people"), "a", 1);
    }

    // The items up to the end of the stream.
    private static <T> List<T> drain(ClientRecvStream<T, Void> s) throws Exception {
        List<T> items = new ArrayList<>();
        // Reads until recv fails with EOFException and then waits on finish, so a failure reported
        // there still fails the test. Any other failure is rethrown, and an empty stream gives an
        // empty list.
        while (true) {
            try {
                items.add(get(s.recv()));
            } catch (ExecutionException e) {
                if (e.getCause() instanceof EOFException) {
                    get(s.finish());
                    return items;
                }
                throw e;
            }
        }
    }

    private static Id id(String blessing, String name) {
        Id id = new Id();
        id.blessing = blessing;
        id.name = name;
        return id;
    }

    private static SchemaMetadata schema(int version) {
        SchemaMetadata m = new SchemaMetadata();
        m.version = version;
        return m;
    }

    private static Permissions perms(String tag, String pattern) {
        Permissions p = new Permissions();
        p.put(tag, Arrays.asList(new BlessingPattern(pattern)));
        return p;
    }

    private static SyncgroupMemberInfo member(int priority) {
        SyncgroupMemberInfo m = new SyncgroupMemberInfo();
        m.syncPriority = priority;
        return m;
    }

    /**
     * Every spec covers only the people collection, so only the description differs between specs.
     */
    private static SyncgroupSpec spec(String description) {
        SyncgroupSpec s = new SyncgroupSpec();
        s.description = description;
        s.collections = Arrays.asList(id("alice", "people"));
        return s;
    }

    private static BatchOptions hint(String hint) {
        BatchOptions bo = new BatchOptions();
        bo.hint = hint;
        return bo;
    }

    @Test
    public void database() throws Exception {
        assertTrue(get(db.exists(ctx)));
        // exists is checked per database name, so a name that was never created reports false.
        assertFalse(get(DatabaseClientFactory.getDatabaseClient("sb/other").exists(ctx)));
        server.put("db", id("bob", "pets"), "x", "cat");
        // A null batch handle lists outside any batch. The pets collection put just above is
        // included, after people.
        List<Id> cols = get(db.listCollections(ctx, null));
        assertEquals(Arrays.asList("people", "pets"), Arrays.asList(cols.get(0).name, cols.get(1).name));

        BatchHandle bh = get(db.beginBatch(ctx, hint("read")));
        // The placeholder is bound to the empty string, which every key exceeds, so both rows
        // match. Each row holds the selected columns in order, key first and value second.
        List<List<VdlAny>> rows = drain(db.exec(ctx, bh, "select k, v from people where k > ?", Arrays.asList(new VdlAny(""))));
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("a", 1), Arrays.asList(rows.get(0).get(0).getElem(), rows.get(0).get(1).getElem()));
        assertEquals(Arrays.asList("b", 2), Arrays.asList(rows.get(1).get(0).getElem(), rows.get(1).get(1).getElem()));
        get(db.commit(ctx, bh));
        get(db.abort(ctx, get(db.beginBatch(ctx, hint("other")))));

        get(db.pauseSync(ctx));
        assertTrue(server.syncPaused("db"));
        get(db.resumeSync(ctx));
        assertFalse(server.syncPaused("db"));

        // The version is read first and stays current across the second get, so the set below
        // succeeds.
        String version = get(db.getPermissions(ctx)).version;
        assertEquals(perms("Admin", "alice"), get(db.getPermissions(ctx)).perms);
        get(db.setPermissions(ctx, perms("Read", "bob"), version));
        assertEquals(perms("Read", "bob"), get(db.getPermissions(ctx)).perms);

        get(db.destroy(ctx));
        assertFalse(get(db.exists(ctx)));
    }

    @Test
    public void watch() throws Exception {
        // The marker is taken before the three puts, so the rows from setUp are never reported.
        ResumeMarker mark = get(db.getResumeMarker(ctx, null));
        server.put("db", id("alice", "people"), "c", 3);
        server.put("db", id("bob", "pets"), "x", "cat");
        server.put("db", id("alice", "people"), "dd", 4);

        CollectionRowPattern p = new CollectionRowPattern();
        // Here % matches any run of characters and _ exactly one character. pe% therefore takes
        // both people and pets, and _ keeps only one-character keys, which leaves out dd.
        p.collectionBlessing = "%";
        p.collectionName = "pe%";
        p.rowKey = "_";
        List<Change> changes = drain(db.watchPatterns(ctx, mark, Arrays.asList(p)));
        assertEquals(Arrays.asList("people/c", "pets/x"), Arrays.asList(changes.get(0).name, changes.get(1).name));
        assertEquals(3, changes.get(0).value.getElem());
        // A change carries the value that was written and, for a row that was put, the EXISTS
        // state.
        assertEquals(Change.EXISTS, changes.get(0).state);

        GlobRequest req = new GlobRequest();
        req.pattern = "people/*";
        req.resumeMarker = mark;
        changes = drain(db.watchGlob(ctx, req));
        assertEquals(Arrays.asList("people/c", "people/dd"), Arrays.asList(changes.get(0).name, changes.get(1).name));
        // Resuming from the last change's marker finds nothing newer, so the watch ends with no
        // changes.
        req.resumeMarker = changes.get(1).resumeMarker;
        assertEquals(0, drain(db.watchGlob(ctx, req)).size());
    }

    @Test
    public void syncgroups() throws Exception {
        // db2 is created with no schema metadata and empty permissions. It is the database that
        // joins the syncgroup below.
        DatabaseClient db2 = DatabaseClientFactory.getDatabaseClient("sb/db2");
        get(db2.create(ctx, VdlOptional.<SchemaMetadata>of(null), new Permissions()));
        Id sg = id("alice", "sg");
        get(db.createSyncgroup(ctx, sg, spec("photos"), member(5)));
        // The spec comes with a version, which setSyncgroupSpec takes back as its check, in the
        // same way as the permissions calls.
        SyncgroupManagerClient.GetSyncgroupSpecOut out = get(db.getSyncgroupSpec(ctx, sg));
        assertEquals("photos", out.spec.description);
        get(db.setSyncgroupSpec(ctx, sg, spec("photos 2"), out.version));

        // Joining returns the spec as last set, so the description is photos 2.
        assertEquals("photos 2", get(db2.joinSyncgroup(ctx, "sb/db", Arrays.asList("alice"), sg, member(7))).description);
        // Members are keyed by database name: the creator db, and the joiner db2, which keeps its
        // priority of 7.
        assertEquals(new HashSet<>(Arrays.asList("db", "db2")), get(db.getSyncgroupMembers(ctx, sg)).keySet());
        assertEquals(7, get(db.getSyncgroupMembers(ctx, sg)).get("db2").syncPriority);
        assertEquals("sg", get(db2.listSyncgroups(ctx)).get(0).name);
        get(db.ejectFromSyncgroup(ctx, sg, "db2"));
        assertEquals(0, get(db2.listSyncgroups(ctx)).size());
        get(db.leaveSyncgroup(ctx, sg));
        // Once db has left too, the member set is empty, but the syncgroup itself still answers
        // until destroy.
        assertEquals(Collections.emptySet(), get(db.getSyncgroupMembers(ctx, sg)).keySet());
        get(db.destroySyncgroup(ctx, sg));
        assertTrue(failure(db.getSyncgroupSpec(ctx, sg)) instanceof NoSuchElementException);
    }

    @Test
    public void blobs() throws Exception {
        // The blob is written in two chunks and committed before it is sized or read.
        BlobRef br = get(db.createBlob(ctx));
        ClientSendStream<byte[], Void> put = db.putBlob(ctx, br);
        get(put.send("hello ".getBytes()));
        get(put.send("world".getBytes()));
        get(put.close());
        get(put.finish());
        get(db.commitBlob(ctx, br));
        // hello plus a space is 6 bytes and world is 5, giving 11.
        assertEquals(11L, (long) get(db.getBlobSize(ctx, br)));
        // Reading from offset 6 skips past the space, and the rest arrives as a single chunk.
        assertArrayEquals("world".getBytes(), drain(db.getBlob(ctx, br, 6)).get(0));
        // The first fetch status already reports DONE with all 11 bytes received.
        BlobFetchStatus st = drain(db.fetchBlob(ctx, br, new VdlUint64(1))).get(0);
        assertEquals(BlobFetchStatus.State.DONE, st.state);
        assertEquals(11, st.received);

        get(db.pinBlob(ctx, br));
        get(db.keepBlob(ctx, br, new VdlUint64(4)));
        // The server's record of the blob shows the pin and the rank of 4 given to keepBlob. unpin
        // then clears the pin.
        assertTrue(server.blob("db", br.ref).pinned);
        assertEquals(4, server.blob("db", br.ref).rank);
        get(db.unpinBlob(ctx, br));
        assertFalse(server.blob("db", br.ref).pinned);
        get(db.deleteBlob(ctx, br));
        assertTrue(failure(db.getBlobSize(ctx, br)) instanceof NoSuchElementException);
    }

    @Test
    public void schemaAndConflictResolver() throws Exception {
        // The version 3 set at create is read back, and setSchemaMetadata replaces it.
        assertEquals(3, get(db.getSchemaMetadata(ctx)).version);
        get(db.setSchemaMetadata(ctx, schema(4)));
        assertEquals(4, get(db.getSchemaMetadata(ctx)).version);

        for (String key : Arrays.asList("a", "b")) {
            ConflictInfo c = new ConflictInfo();
            c.collection = id("alice", "people");
            c.key = key;
            c.localValue = new VdlAny(key + "-local");
            c.remoteValue = new VdlAny(key + "-remote");
            c.continued = key.equals("a");
            server.addConflict("db", c);
        }
        // Conflicts arrive in the order they were added. Each is answered with its remote value
        // and its own continued flag.
        ClientStream<ResolutionInfo, ConflictInfo, Void> s = db.startConflictResolver(ctx);
        for (int i = 0; i < 2; i++) {
            ConflictInfo c = get(s.recv());
            ResolutionInfo r = new ResolutionInfo();
            r.key = c.key;
            r.result = c.remoteValue;
            r.continued = c.continued;
            get(s.send(r));
        }
        get(s.close());
        get(s.finish());
        // The server keeps the resolutions in the order they were sent.
        List<ResolutionInfo> got = server.resolutions("db");
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(got.get(0).key, got.get(1).key));
        assertEquals("b-remote", got.get(1).result.getElem());
    }

    @Test
    public void errorPaths() throws Exception {
        // A database that already exists cannot be created again.
        assertTrue(failure(db.create(ctx, VdlOptional.<SchemaMetadata>of(null), new Permissions())) instanceof IllegalStateException);
        BatchHandle bh = get(db.beginBatch(ctx, hint("x")));
        get(db.commit(ctx, bh));
        // A committed batch can be neither committed again nor aborted.
        assertTrue(failure(db.commit(ctx, bh)) instanceof IllegalStateException);
        assertTrue(failure(db.abort(ctx, bh)) instanceof IllegalStateException);
        try {
            // A null handle runs the query outside any batch. The failure for the unknown
            // collection reaches the test through drain, which rethrows it.
            drain(db.exec(ctx, null, "select k from nosuch", new ArrayList<VdlAny>()));
            fail("exec of an unknown collection did not fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof NoSuchElementException);
        }
        get(db.setPermissions(ctx, new Permissions(), ""));
        // An empty version is accepted, whereas the version 0 fails with IllegalStateException.
        assertTrue(failure(db.setPermissions(ctx, new Permissions(), "0")) instanceof IllegalStateException);

        Id sg = id("alice", "sg");
        get(db.createSyncgroup(ctx, sg, spec("a"), member(1)));
        // Reusing a syncgroup id fails. The spec version read before an update is stale once the
        // update is made.
        assertTrue(failure(db.createSyncgroup(ctx, sg, spec("b"), member(1))) instanceof IllegalStateException);
        String v = get(db.getSyncgroupSpec(ctx, sg)).version;
        get(db.setSyncgroupSpec(ctx, sg, spec("c"), v));
        assertTrue(failure(db.setSyncgroupSpec(ctx, sg, spec("d"), v)) instanceof IllegalStateException);

        BlobRef br = get(db.createBlob(ctx));
        get(db.commitBlob(ctx, br));
        ClientSendStream<byte[], Void> put = db.putBlob(ctx, br);
        get(put.send(new byte[]{1}));
        // Putting data into a blob that is already committed fails, and the failure is reported
        // through finish.
        assertTrue(failure(put.finish()) instanceof IllegalStateException);
        BlobRef unknown = new BlobRef();
        unknown.ref = "nosuch";
        assertTrue(failure(db.pinBlob(ctx, unknown)) instanceof NoSuchElementException);

        DatabaseClient bare = DatabaseClientFactory.getDatabaseClient("sb/bare");
        get(bare.create(ctx, VdlOptional.<SchemaMetadata>of(null), new Permissions()));
        // A database created without schema metadata has none to read.
        assertTrue(failure(bare.getSchemaMetadata(ctx)) instanceof NoSuchElementException);
    }
}
