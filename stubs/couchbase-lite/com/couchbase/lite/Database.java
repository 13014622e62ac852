// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.List;
import java.util.Map;

/**
 * A database kept on disk in {@code <files dir>/<name>.cblite2/}. Database objects opened with the
 * same name share their documents, listeners and indexes.
 */
public final class Database {
    private final String name;
    final DbStore store;

    public Database(String name, DatabaseConfiguration config) throws CouchbaseLiteException {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("name cannot be empty");
        if (config == null) throw new IllegalArgumentException("config cannot be null");
        this.name = name;
        this.store = DbStore.open(config.directory(), name);
    }

    public String getName() { return name; }

    /** Number of documents (deleted ones not counted). */
    public long getCount() { return store.count(); }

    /** The document, or null if there is none with this id (or it was deleted). */
    public Document getDocument(String id) {
        if (id == null) throw new IllegalArgumentException("id cannot be null");
        DbStore.Rev r = store.get(id);
        return r == null || r.deleted ? null : new Document(r.id, r.body);
    }

    /** Saves the document; an existing document with the same id is replaced (last write wins). */
    public void save(MutableDocument document) throws CouchbaseLiteException {
        if (document == null) throw new IllegalArgumentException("document cannot be null");
        if (document.getId().isEmpty()) {
            throw new CouchbaseLiteException("Invalid document id (empty)", CouchbaseLiteException.DOMAIN, 29);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) Values.normalize(document.body);
        store.put(document.getId(), body, false, false);
    }

    /** Deletes the document (a deletion that a push replication sends on). */
    public void delete(Document document) throws CouchbaseLiteException {
        if (document == null) throw new IllegalArgumentException("document cannot be null");
        DbStore.Rev r = store.get(document.getId());
        if (r == null || r.deleted) {
            throw new CouchbaseLiteException("Document not found: " + document.getId(), CouchbaseLiteException.DOMAIN, 7);
        }
        store.put(document.getId(), null, true, false);
    }

    /** Removes every trace of the document, locally only. */
    public void purge(Document document) throws CouchbaseLiteException {
        if (document == null) throw new IllegalArgumentException("document cannot be null");
        if (!store.purge(document.getId())) {
            throw new CouchbaseLiteException("Document not found: " + document.getId(), CouchbaseLiteException.DOMAIN, 7);
        }
    }

    /** Runs the work as one batch: listeners hear of its changes once, when it ends. */
    public void inBatch(Runnable work) throws CouchbaseLiteException {
        if (work == null) throw new IllegalArgumentException("work cannot be null");
        store.inBatch(work);
    }

    public ListenerToken addChangeListener(DatabaseChangeListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener cannot be null");
        final DbStore.Entry<DatabaseChangeListener> e = new DbStore.Entry<>(null, listener);
        store.dbListeners.add(e);
        return new ListenerToken(() -> store.dbListeners.remove(e));
    }

    public ListenerToken addDocumentChangeListener(String id, DocumentChangeListener listener) {
        if (id == null || listener == null) throw new IllegalArgumentException("id and listener cannot be null");
        final DbStore.Entry<DocumentChangeListener> e = new DbStore.Entry<>(id, listener);
        store.docListeners.add(e);
        return new ListenerToken(() -> store.docListeners.remove(e));
    }

    /** Removes a database or document change listener. */
    public void removeChangeListener(ListenerToken token) {
        if (token == null) throw new IllegalArgumentException("token cannot be null");
        token.remove();
    }

    public List<String> getIndexes() throws CouchbaseLiteException { return store.indexNames(); }

    /** Records the index (an index of the same name is replaced). Full-text indexes are used by FullTextExpression. */
    public void createIndex(String name, Index index) throws CouchbaseLiteException {
        if (name == null || index == null) throw new IllegalArgumentException("name and index cannot be null");
        store.putIndex(name, index.spec());
    }

    public void deleteIndex(String name) throws CouchbaseLiteException {
        store.removeIndex(name);
    }

    /** Closes and deletes the database: documents, blobs, indexes and replication checkpoints. */
    public void delete() throws CouchbaseLiteException {
        store.deleteAll();
    }
}
