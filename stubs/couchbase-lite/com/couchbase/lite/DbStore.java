// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
// Internal: the state of one database folder, shared by every Database opened on it.
package com.couchbase.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Folder layout: {@code <dir>/docs/<sha1 of id>.json} one file per document (id, sequence, body;
 * tombstones kept for push), {@code <dir>/blobs/<sha1 hex>.blob} blob contents, {@code <dir>/db.json}
 * sequence counters, indexes and replication checkpoints.
 */
final class DbStore {
    /** One stored revision; immutable once stored. */
    static final class Rev {
        final String id;
        final long seq;
        final long rowid;
        final boolean deleted;
        final boolean remote;
        final Map<String, Object> body;

        Rev(String id, long seq, long rowid, boolean deleted, boolean remote, Map<String, Object> body) {
            this.id = id;
            this.seq = seq;
            this.rowid = rowid;
            this.deleted = deleted;
            this.remote = remote;
            this.body = body;
        }
    }

    static final class IndexSpec {
        final boolean fullText;
        final List<String> properties;

        IndexSpec(boolean fullText, List<String> properties) {
            this.fullText = fullText;
            this.properties = properties;
        }
    }

    static final class Entry<L> {
        final String docId;
        final L listener;

        Entry(String docId, L listener) {
            this.docId = docId;
            this.listener = listener;
        }
    }

    private static final Map<String, DbStore> OPEN = new HashMap<>();

    final String name;
    final File dir;
    final File docsDir;
    final File blobDir;
    private final File metaFile;

    private final LinkedHashMap<String, Rev> docs = new LinkedHashMap<>();
    private final LinkedHashMap<String, IndexSpec> indexes = new LinkedHashMap<>();
    private JSONObject checkpoints = new JSONObject();
    private long lastSeq;
    private long lastRowid;
    private boolean deleted;

    final CopyOnWriteArrayList<Entry<DatabaseChangeListener>> dbListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<Entry<DocumentChangeListener>> docListeners = new CopyOnWriteArrayList<>();
    /** Internal observers (live queries, continuous replicators); must not block. */
    final CopyOnWriteArrayList<Runnable> hooks = new CopyOnWriteArrayList<>();

    private int batchDepth;
    private final LinkedHashSet<String> pending = new LinkedHashSet<>();

    private DbStore(String name, File dir) {
        this.name = name;
        this.dir = dir;
        this.docsDir = new File(dir, "docs");
        this.blobDir = new File(dir, "blobs");
        this.metaFile = new File(dir, "db.json");
    }

    static DbStore open(File parent, String name) throws CouchbaseLiteException {
        File dir = new File(parent, name + ".cblite2");
        String key;
        try {
            key = dir.getCanonicalPath();
        } catch (IOException e) {
            key = dir.getAbsolutePath();
        }
        synchronized (OPEN) {
            DbStore s = OPEN.get(key);
            if (s == null) {
                s = new DbStore(name, dir);
                s.load();
                OPEN.put(key, s);
            }
            return s;
        }
    }

    // ---- loading / writing ----

    private void load() throws CouchbaseLiteException {
        try {
            if (metaFile.isFile()) {
                JSONObject m = new JSONObject(read(metaFile));
                lastSeq = m.optLong("lastSeq");
                lastRowid = m.optLong("lastRowid");
                JSONObject idx = m.optJSONObject("indexes");
                if (idx != null) {
                    for (java.util.Iterator<String> it = idx.keys(); it.hasNext(); ) {
                        String n = it.next();
                        JSONObject spec = idx.getJSONObject(n);
                        List<String> props = new ArrayList<>();
                        JSONArray a = spec.optJSONArray("properties");
                        for (int i = 0; a != null && i < a.length(); i++) props.add(a.getString(i));
                        indexes.put(n, new IndexSpec(spec.optBoolean("fullText"), props));
                    }
                }
                JSONObject cp = m.optJSONObject("checkpoints");
                if (cp != null) checkpoints = cp;
            }
            File[] files = docsDir.listFiles((d, n) -> n.endsWith(".json"));
            List<Rev> revs = new ArrayList<>();
            if (files != null) {
                Values.BlobSource blobs = Values.fromFolder(blobDir);
                for (File f : files) {
                    JSONObject o = new JSONObject(read(f));
                    @SuppressWarnings("unchecked")
                    Map<String, Object> body = (Map<String, Object>) Values.fromJson(o.getJSONObject("body"), blobs);
                    Rev r = new Rev(o.getString("id"), o.getLong("seq"), o.getLong("rowid"),
                            o.optBoolean("deleted"), o.optBoolean("remote"), body);
                    revs.add(r);
                    lastSeq = Math.max(lastSeq, r.seq);
                    lastRowid = Math.max(lastRowid, r.rowid);
                }
            }
            revs.sort((a, b) -> Long.compare(a.rowid, b.rowid));
            for (Rev r : revs) docs.put(r.id, r);
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException("Cannot open database " + name + ": " + e, e, CouchbaseLiteException.DOMAIN, 1);
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Writes a temporary file next to f, then renames it over f (also used for blob files). */
    static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
        Files.write(tmp.toPath(), data);
        if (!tmp.renameTo(f)) {
            Files.write(f.toPath(), data);
            tmp.delete();
        }
    }

    private File docFile(String id) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(id.getBytes(StandardCharsets.UTF_8));
            return new File(docsDir, HexFormat.of().formatHex(h) + ".json");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeMeta() throws IOException, JSONException {
        JSONObject m = new JSONObject();
        m.put("name", name);
        m.put("lastSeq", lastSeq);
        m.put("lastRowid", lastRowid);
        JSONObject idx = new JSONObject();
        for (Map.Entry<String, IndexSpec> e : indexes.entrySet()) {
            JSONObject spec = new JSONObject();
            spec.put("fullText", e.getValue().fullText);
            spec.put("properties", new JSONArray(e.getValue().properties));
            idx.put(e.getKey(), spec);
        }
        m.put("indexes", idx);
        m.put("checkpoints", checkpoints);
        write(metaFile, m.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void installBlobs(Object v) throws IOException {
        if (v instanceof Blob) {
            ((Blob) v).install(blobDir);
        } else if (v instanceof Map) {
            for (Object o : ((Map<?, ?>) v).values()) installBlobs(o);
        } else if (v instanceof List) {
            for (Object o : (List<?>) v) installBlobs(o);
        }
    }

    private void checkOpen() {
        if (deleted) throw new IllegalStateException("Attempt to perform an operation on a closed database");
    }

    // ---- documents ----

    synchronized Rev get(String id) {
        checkOpen();
        return docs.get(id);
    }

    /** Live (not deleted) documents in creation order. */
    synchronized List<Rev> liveDocs() {
        checkOpen();
        List<Rev> out = new ArrayList<>(docs.size());
        for (Rev r : docs.values()) if (!r.deleted) out.add(r);
        return out;
    }

    synchronized long count() {
        checkOpen();
        long n = 0;
        for (Rev r : docs.values()) if (!r.deleted) n++;
        return n;
    }

    synchronized long lastSeq() { return lastSeq; }

    /** Stores a new revision (body already normalised) and notifies listeners. */
    synchronized void put(String id, Map<String, Object> body, boolean isDeletion, boolean remote)
            throws CouchbaseLiteException {
        checkOpen();
        Rev old = docs.get(id);
        // Each save rewrites the document's single JSON file with one revision and keeps no
        // revision history or conflict record. Couchbase Lite instead stores documents in a SQLite
        // database inside the .cblite2 folder and keeps revision trees.
        Rev r = new Rev(id, lastSeq + 1, old != null ? old.rowid : lastRowid + 1, isDeletion, remote,
                isDeletion ? new LinkedHashMap<>() : body);
        try {
            if (!isDeletion) installBlobs(body);
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("seq", r.seq);
            o.put("rowid", r.rowid);
            o.put("deleted", isDeletion);
            o.put("remote", remote);
            o.put("body", Values.toJson(r.body, false));
            write(docFile(id), o.toString().getBytes(StandardCharsets.UTF_8));
            lastSeq = r.seq;
            lastRowid = Math.max(lastRowid, r.rowid);
            docs.put(id, r);
            writeMeta();
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException("Cannot save document " + id + ": " + e, e, CouchbaseLiteException.DOMAIN, 1);
        }
        changed(java.util.Collections.singletonList(id));
    }

    synchronized boolean purge(String id) throws CouchbaseLiteException {
        checkOpen();
        if (docs.remove(id) == null) return false;
        docFile(id).delete();
        saveMeta();
        changed(java.util.Collections.singletonList(id));
        return true;
    }

    /** Local revisions with a sequence above {@code since}, not received from a replicator. */
    synchronized List<Rev> localChangesSince(long since) {
        checkOpen();
        List<Rev> out = new ArrayList<>();
        for (Rev r : docs.values()) if (r.seq > since && !r.remote) out.add(r);
        out.sort((a, b) -> Long.compare(a.seq, b.seq));
        return out;
    }

    // ---- batches and notifications ----

    void inBatch(Runnable work) {
        synchronized (this) {
            checkOpen();
            batchDepth++;
        }
        // This batch has no transaction, so documents saved before the work throws stay saved and
        // still notify listeners. Couchbase Lite runs inBatch as a transaction that is rolled back
        // when the work fails.
        try {
            synchronized (this) {
                work.run();
            }
        } finally {
            synchronized (this) {
                batchDepth--;
                if (batchDepth == 0 && !pending.isEmpty()) {
                    List<String> ids = new ArrayList<>(pending);
                    pending.clear();
                    fire(ids);
                }
            }
        }
    }

    private void changed(Collection<String> ids) {
        if (batchDepth > 0) {
            pending.addAll(ids);
        } else {
            fire(new ArrayList<>(ids));
        }
    }

    private void fire(final List<String> ids) {
        final DatabaseChange change = new DatabaseChange(ids);
        for (final Entry<DatabaseChangeListener> e : dbListeners) {
            Dispatch.post(() -> {
                if (dbListeners.contains(e)) e.listener.changed(change);
            });
        }
        for (final Entry<DocumentChangeListener> e : docListeners) {
            if (!ids.contains(e.docId)) continue;
            Dispatch.post(() -> {
                if (docListeners.contains(e)) e.listener.changed(new DocumentChange());
            });
        }
        for (Runnable hook : hooks) hook.run();
    }

    // ---- indexes and checkpoints ----

    synchronized void putIndex(String indexName, IndexSpec spec) throws CouchbaseLiteException {
        checkOpen();
        indexes.put(indexName, spec);
        saveMeta();
    }

    synchronized void removeIndex(String indexName) throws CouchbaseLiteException {
        checkOpen();
        if (indexes.remove(indexName) != null) saveMeta();
    }

    synchronized List<String> indexNames() {
        checkOpen();
        return new ArrayList<>(indexes.keySet());
    }

    synchronized IndexSpec index(String indexName) { return indexes.get(indexName); }

    synchronized JSONObject checkpoint(String key) {
        JSONObject o = checkpoints.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    synchronized void setCheckpoint(String key, JSONObject value) throws CouchbaseLiteException {
        checkOpen();
        try {
            checkpoints.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        saveMeta();
    }

    private void saveMeta() throws CouchbaseLiteException {
        try {
            writeMeta();
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException("Cannot write database info: " + e, e, CouchbaseLiteException.DOMAIN, 1);
        }
    }

    // ---- deletion ----

    void deleteAll() throws CouchbaseLiteException {
        synchronized (OPEN) {
            synchronized (this) {
                deleted = true;
                docs.clear();
                indexes.clear();
                dbListeners.clear();
                docListeners.clear();
                hooks.clear();
                OPEN.values().remove(this);
            }
        }
        if (!deleteTree(dir)) {
            throw new CouchbaseLiteException("Cannot delete " + dir, null, CouchbaseLiteException.DOMAIN, 1);
        }
    }

    private static boolean deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        return f.delete() || !f.exists();
    }
}
