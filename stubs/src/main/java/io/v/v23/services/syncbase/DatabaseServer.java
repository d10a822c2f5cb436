// Stand-in for the syncbase database server (no sync, no query engine): databases in memory, each
// named by the call's suffix, holding what they are told and what the owner seeds with put and
// addConflict. A call to a database that does not exist fails (create and exists aside).
// - exec evaluates no query: it streams the [key, value] rows, by key, of the collection whose name
//   follows the word "from" in the query. Every put is logged as a Change named
//   "<collection name>/<row key>"; a ResumeMarker holds a log position as decimal text.
// - Matching: a CollectionRowPattern field is a LIKE pattern ('%' any run of characters, '_' one);
//   a glob pattern's '*' matches any run of characters but '/', and '?' one such character.
// - Syncgroups are shared by all databases here; a syncgroup's members are named by the databases
//   (call suffixes) that created or joined it. Blobs in a database are named "blob<n>"; every blob
//   here is local, so fetchBlob reports it done at once.
package io.v.v23.services.syncbase;

import io.v.v23.rpc.ServerCall;
import io.v.v23.security.access.Permissions;
import io.v.v23.services.permissions.ObjectPermissions;
import io.v.v23.services.watch.Change;
import io.v.v23.services.watch.GlobRequest;
import io.v.v23.services.watch.ResumeMarker;
import io.v.v23.vdl.VdlAny;
import io.v.v23.vdl.VdlOptional;
import io.v.v23.vdl.VdlUint64;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseServer {
    private static final class Db {
        SchemaMetadata schema;
        ObjectPermissions perms;
        final Map<String, Id> collections = new TreeMap<>(); // "blessing,name" -> id
        final Map<String, TreeMap<String, VdlAny>> rows = new HashMap<>(); // same key -> rows
        final List<Id> logCollections = new ArrayList<>(); // collection of each logged change
        final List<Change> log = new ArrayList<>();
        final Set<String> batches = new HashSet<>();
        boolean syncPaused;
        final Map<String, Blob> blobs = new HashMap<>();
        final List<ConflictInfo> conflicts = new ArrayList<>();
        final List<ResolutionInfo> resolutions = new ArrayList<>();
    }

    /**
     * A stored blob: its bytes and what it was told.
     */
    public static final class Blob {
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        public boolean committed;
        public boolean pinned;
        public long rank;
    }

    private static final class Syncgroup {
        Id id;
        SyncgroupSpec spec;
        int version;
        final Map<String, SyncgroupMemberInfo> members = new LinkedHashMap<>();
    }

    private final Map<String, Db> dbs = new HashMap<>();
    private final Map<String, Syncgroup> syncgroups = new LinkedHashMap<>();
    private int counter;

    // Seeding and inspection by the owner (not RPCs: no ServerCall argument).

    /**
     * Puts a row into a collection of database {@code db} (making the collection), logging it.
     */
    public synchronized void put(String db, Id collection, String key, Object value) {
        Db d = db(db);
        String c = collection.blessing + "," + collection.name;
        d.collections.put(c, collection);
        d.rows.computeIfAbsent(c, k -> new TreeMap<>()).put(key, new VdlAny(value));
        Change ch = new Change();
        ch.name = collection.name + "/" + key;
        ch.state = Change.EXISTS;
        ch.value = new VdlAny(value);
        ch.resumeMarker = marker(d.log.size() + 1);
        d.log.add(ch);
        d.logCollections.add(collection);
    }

    /**
     * Adds a conflict for the next conflict resolver of database {@code db}.
     */
    public synchronized void addConflict(String db, ConflictInfo conflict) {
        db(db).conflicts.add(conflict);
    }

    public synchronized List<ResolutionInfo> resolutions(String db) {
        return new ArrayList<>(db(db).resolutions);
    }

    public synchronized boolean syncPaused(String db) {
        return db(db).syncPaused;
    }

    public synchronized Blob blob(String db, String ref) {
        return db(db).blobs.get(ref);
    }

    // Database.

    public synchronized void create(ServerCall call, VdlOptional<SchemaMetadata> metadata, Permissions perms) {
        if (dbs.containsKey(call.suffix())) {
            throw new IllegalStateException("database " + call.suffix() + " exists");
        }
        Db d = new Db();
        d.schema = metadata == null || metadata.isNull() ? null : metadata.getElem();
        d.perms = new ObjectPermissions(perms);
        dbs.put(call.suffix(), d);
    }

    public synchronized boolean exists(ServerCall call) {
        return dbs.containsKey(call.suffix());
    }

    public synchronized void destroy(ServerCall call) {
        db(call.suffix());
        dbs.remove(call.suffix());
    }

    public synchronized List<Id> listCollections(ServerCall call, BatchHandle bh) {
        return new ArrayList<>(batch(call, bh).collections.values());
    }

    /**
     * params are ignored along with everything in the query but the collection name, so every row
     * of that collection is streamed.
     */
    public synchronized void exec(ServerCall call, BatchHandle bh, String query, List<VdlAny> params) {
        Db d = batch(call, bh);
        Matcher m = Pattern.compile("(?i)\\bfrom\\s+(\\S+)").matcher(query);
        String name = m.find() ? m.group(1) : null;
        String c = d.collections.keySet().stream().filter(k -> d.collections.get(k).name.equals(name))
                .findFirst().orElseThrow(() -> new NoSuchElementException("no collection " + name));
        d.rows.get(c).forEach((k, v) -> call.send(Arrays.asList(new VdlAny(k), v)));
    }

    public synchronized BatchHandle beginBatch(ServerCall call, BatchOptions bo) {
        BatchHandle bh = new BatchHandle();
        bh.value = (bo == null || bo.hint == null ? "" : bo.hint) + "#" + ++counter;
        db(call.suffix()).batches.add(bh.value);
        return bh;
    }

    /**
     * Here commit does the same as abort: it only closes the handle, since no write is ever held
     * in a batch. In syncbase, commit applies the batch's writes and abort discards them.
     */
    public synchronized void commit(ServerCall call, BatchHandle bh) {
        endBatch(call, bh);
    }

    public synchronized void abort(ServerCall call, BatchHandle bh) {
        endBatch(call, bh);
    }

    public synchronized void pauseSync(ServerCall call) {
        db(call.suffix()).syncPaused = true;
    }

    public synchronized void resumeSync(ServerCall call) {
        db(call.suffix()).syncPaused = false;
    }

    public synchronized Object[] getPermissions(ServerCall call) {
        return db(call.suffix()).perms.get();
    }

    public synchronized void setPermissions(ServerCall call, Permissions perms, String version) {
        db(call.suffix()).perms.set(perms, version);
    }

    // Watch.

    public synchronized ResumeMarker getResumeMarker(ServerCall call, BatchHandle bh) {
        return marker(batch(call, bh).log.size());
    }

    /**
     * The watch sends the logged changes from the marker onward and then returns, unlike
     * syncbase's watch, whose stream stays open and sends later changes as they happen.
     */
    public synchronized void watchPatterns(ServerCall call, ResumeMarker resumeMarker, List<CollectionRowPattern> patterns) {
        Db d = db(call.suffix());
        for (int i = position(resumeMarker); i < d.log.size(); i++) {
            Id c = d.logCollections.get(i);
            String key = d.log.get(i).name.substring(c.name.length() + 1);
            if (patterns.stream().anyMatch(p -> like(p.collectionBlessing, c.blessing)
                    && like(p.collectionName, c.name) && like(p.rowKey, key))) {
                call.send(d.log.get(i));
            }
        }
    }

    /**
     * As in watchPatterns, the stream ends once the existing log is sent. Syncbase keeps it open
     * for new changes.
     */
    public synchronized void watchGlob(ServerCall call, GlobRequest req) {
        Db d = db(call.suffix());
        String re = req.pattern.replaceAll("[^*?]+", "\\\\Q$0\\\\E").replace("*", "[^/]*").replace("?", "[^/]");
        for (int i = position(req.resumeMarker); i < d.log.size(); i++) {
            if (d.log.get(i).name.matches(re)) {
                call.send(d.log.get(i));
            }
        }
    }

    // Syncgroups.

    public synchronized void createSyncgroup(ServerCall call, Id sgId, SyncgroupSpec spec, SyncgroupMemberInfo myInfo) {
        db(call.suffix());
        if (syncgroups.containsKey(key(sgId))) {
            throw new IllegalStateException("syncgroup " + key(sgId) + " exists");
        }
        Syncgroup sg = new Syncgroup();
        sg.id = sgId;
        sg.spec = spec;
        sg.members.put(call.suffix(), myInfo);
        syncgroups.put(key(sgId), sg);
    }

    public synchronized Object[] getSyncgroupSpec(ServerCall call, Id sgId) {
        Syncgroup sg = syncgroup(call, sgId);
        return new Object[]{sg.spec, String.valueOf(sg.version)};
    }

    public synchronized void setSyncgroupSpec(ServerCall call, Id sgId, SyncgroupSpec spec, String version) {
        Syncgroup sg = syncgroup(call, sgId);
        ObjectPermissions.checkVersion(version, sg.version);
        sg.spec = spec;
        sg.version++;
    }

    /**
     * remoteSyncbaseName and expectedSyncbaseBlessings are ignored. The caller is added to the
     * shared syncgroup without contacting any other syncbase, unlike syncbase's join, which goes
     * through the named remote syncbase.
     */
    public synchronized SyncgroupSpec joinSyncgroup(ServerCall call, String remoteSyncbaseName,
            List<String> expectedSyncbaseBlessings, Id sgId, SyncgroupMemberInfo myInfo) {
        Syncgroup sg = syncgroup(call, sgId);
        sg.members.put(call.suffix(), myInfo);
        return sg.spec;
    }

    public synchronized void leaveSyncgroup(ServerCall call, Id sgId) {
        removeMember(syncgroup(call, sgId), call.suffix());
    }

    public synchronized void ejectFromSyncgroup(ServerCall call, Id sgId, String member) {
        removeMember(syncgroup(call, sgId), member);
    }

    public synchronized Map<String, SyncgroupMemberInfo> getSyncgroupMembers(ServerCall call, Id sgId) {
        return new HashMap<>(syncgroup(call, sgId).members);
    }

    public synchronized List<Id> listSyncgroups(ServerCall call) {
        db(call.suffix());
        List<Id> ids = new ArrayList<>();
        syncgroups.values().stream().filter(sg -> sg.members.containsKey(call.suffix())).forEach(sg -> ids.add(sg.id));
        return ids;
    }

    public synchronized void destroySyncgroup(ServerCall call, Id sgId) {
        syncgroup(call, sgId);
        syncgroups.remove(key(sgId));
    }

    // Blobs.

    public synchronized BlobRef createBlob(ServerCall call) {
        BlobRef br = new BlobRef();
        br.ref = "blob" + ++counter;
        db(call.suffix()).blobs.put(br.ref, new Blob());
        return br;
    }

    public void putBlob(ServerCall call, BlobRef br) throws InterruptedException {
        synchronized (this) {
            writable(call, br);
        }
        while (true) {
            byte[] chunk;
            try {
                chunk = (byte[]) call.recv();
            } catch (EOFException e) {
                return;
            }
            synchronized (this) {
                writable(call, br).bytes.write(chunk, 0, chunk.length);
            }
        }
    }

    public synchronized void commitBlob(ServerCall call, BlobRef br) {
        blob(call, br).committed = true;
    }

    public synchronized long getBlobSize(ServerCall call, BlobRef br) {
        return blob(call, br).bytes.size();
    }

    public synchronized void getBlob(ServerCall call, BlobRef br, long offset) {
        byte[] bytes = blob(call, br).bytes.toByteArray();
        call.send(Arrays.copyOfRange(bytes, (int) offset, bytes.length));
    }

    public synchronized void fetchBlob(ServerCall call, BlobRef br, VdlUint64 priority) {
        BlobFetchStatus s = new BlobFetchStatus();
        s.state = BlobFetchStatus.State.DONE;
        s.received = s.total = blob(call, br).bytes.size();
        call.send(s);
    }

    /**
     * Pinning, unpinning and keepBlob only record a flag or rank on the Blob. Nothing here ever
     * evicts a blob, so they change no other call's result, unlike syncbase, where they steer
     * which blobs may be discarded.
     */
    public synchronized void pinBlob(ServerCall call, BlobRef br) {
        blob(call, br).pinned = true;
    }

    public synchronized void unpinBlob(ServerCall call, BlobRef br) {
        blob(call, br).pinned = false;
    }

    public synchronized void keepBlob(ServerCall call, BlobRef br, VdlUint64 rank) {
        blob(call, br).rank = rank.getValue();
    }

    public synchronized void deleteBlob(ServerCall call, BlobRef br) {
        blob(call, br);
        db(call.suffix()).blobs.remove(br.ref);
    }

    // Schema and conflicts.

    public synchronized SchemaMetadata getSchemaMetadata(ServerCall call) {
        SchemaMetadata m = db(call.suffix()).schema;
        if (m == null) {
            throw new NoSuchElementException("no schema metadata in " + call.suffix());
        }
        return m;
    }

    public synchronized void setSchemaMetadata(ServerCall call, SchemaMetadata metadata) {
        db(call.suffix()).schema = metadata;
    }

    public void startConflictResolver(ServerCall call) throws InterruptedException {
        Db d;
        synchronized (this) {
            d = db(call.suffix());
            d.conflicts.forEach(call::send);
        }
        while (true) {
            ResolutionInfo r;
            try {
                r = (ResolutionInfo) call.recv();
            } catch (EOFException e) {
                return;
            }
            synchronized (this) {
                d.resolutions.add(r);
                d.conflicts.removeIf(c -> c.key.equals(r.key));
            }
        }
    }

    // Helpers.

    private Db db(String name) {
        Db d = dbs.get(name);
        if (d == null) {
            throw new NoSuchElementException("no database " + name);
        }
        return d;
    }

    // The database, after checking that bh, when given, is one of its open batches.
    private Db batch(ServerCall call, BatchHandle bh) {
        Db d = db(call.suffix());
        if (bh != null && !d.batches.contains(bh.value)) {
            throw new IllegalStateException("no open batch " + bh.value);
        }
        return d;
    }

    private void endBatch(ServerCall call, BatchHandle bh) {
        if (!db(call.suffix()).batches.remove(bh.value)) {
            throw new IllegalStateException("no open batch " + bh.value);
        }
    }

    private Syncgroup syncgroup(ServerCall call, Id sgId) {
        db(call.suffix());
        Syncgroup sg = syncgroups.get(key(sgId));
        if (sg == null) {
            throw new NoSuchElementException("no syncgroup " + key(sgId));
        }
        return sg;
    }

    private static void removeMember(Syncgroup sg, String member) {
        if (sg.members.remove(member) == null) {
            throw new NoSuchElementException(member + " is not a member of " + key(sg.id));
        }
    }

    private Blob blob(ServerCall call, BlobRef br) {
        Blob b = db(call.suffix()).blobs.get(br.ref);
        if (b == null) {
            throw new NoSuchElementException("no blob " + br.ref);
        }
        return b;
    }

    private Blob writable(ServerCall call, BlobRef br) {
        Blob b = blob(call, br);
        if (b.committed) {
            throw new IllegalStateException("blob " + br.ref + " is committed");
        }
        return b;
    }

    private static String key(Id id) {
        return id.blessing + "," + id.name;
    }

    private static ResumeMarker marker(int position) {
        ResumeMarker m = new ResumeMarker();
        m.value = String.valueOf(position).getBytes(StandardCharsets.UTF_8);
        return m;
    }

    private static int position(ResumeMarker m) {
        return m == null ? 0 : Integer.parseInt(new String(m.value, StandardCharsets.UTF_8));
    }

    private static boolean like(String pattern, String s) {
        return s.matches(pattern.replaceAll("[^%_]+", "\\\\Q$0\\\\E").replace("%", ".*").replace("_", "."));
    }
}
