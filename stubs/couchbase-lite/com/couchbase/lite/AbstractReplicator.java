// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replicator of the stand-in: talks HTTP to the stand-in sync server (ws→http, wss→https, same host
 * and path). On start() a background thread goes CONNECTING → BUSY: pushes the local changes since
 * the last push with POST {@code <path>/_bulk_docs} (unless PULL), then pulls
 * {@code GET <path>/_changes?since=<checkpoint>&channels=..&doc_ids=..} (unless PUSH) and saves those
 * documents (blobs included). A one-shot replicator then goes STOPPED; a continuous one IDLE, and
 * polls again every few seconds (at once after a local change) until stop().
 * <p>
 * Errors (Status.getError()): HTTP 401 → code 10401 "Unauthorized", other HTTP errors 10000+status,
 * connection refused → 111 (POSIX), other network errors 5000. HTTP 4xx errors stop the replicator
 * (STOPPED + error); network and 5xx errors stop a one-shot replicator (STOPPED + error) and put a
 * continuous one OFFLINE (with the error) until the next try. Checkpoints are kept per URL, channel
 * list and document-id list in the database folder. Listeners are called like the other listeners
 * (main thread on Android).
 */
public abstract class AbstractReplicator {
    public enum ActivityLevel { STOPPED, OFFLINE, CONNECTING, IDLE, BUSY }

    public static final class Progress {
        private final long completed;
        private final long total;

        Progress(long completed, long total) {
            this.completed = completed;
            this.total = total;
        }

        public long getCompleted() { return completed; }

        public long getTotal() { return total; }

        @Override
        public String toString() { return "Progress{completed=" + completed + ", total=" + total + "}"; }
    }

    public static final class Status {
        private final ActivityLevel activityLevel;
        private final Progress progress;
        private final CouchbaseLiteException error;

        Status(ActivityLevel activityLevel, Progress progress, CouchbaseLiteException error) {
            this.activityLevel = activityLevel;
            this.progress = progress;
            this.error = error;
        }

        public ActivityLevel getActivityLevel() { return activityLevel; }

        public Progress getProgress() { return progress; }

        public CouchbaseLiteException getError() { return error; }
    }

    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private static final int CHUNK = 50;

    private final ReplicatorConfiguration config;
    private final CopyOnWriteArrayList<ReplicatorChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Status status = new Status(ActivityLevel.STOPPED, new Progress(0, 0), null);
    private boolean running;
    private boolean everStarted;
    private volatile boolean stopRequested;
    private boolean connected;
    private long completed;
    private long total;
    private final Object wake = new Object();
    private boolean wakeFlag;

    AbstractReplicator(ReplicatorConfiguration config) {
        if (config == null) throw new IllegalArgumentException("config cannot be null");
        this.config = config;
    }

    public ReplicatorConfiguration getConfig() { return config; }

    public Status getStatus() { return status; }

    public ListenerToken addChangeListener(ReplicatorChangeListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener cannot be null");
        listeners.add(listener);
        return new ListenerToken(() -> listeners.remove(listener));
    }

    public void removeChangeListener(ListenerToken token) {
        if (token == null) throw new IllegalArgumentException("token cannot be null");
        token.remove();
    }

    public void start() {
        synchronized (this) {
            if (running) return;
            running = true;
            everStarted = true;
            stopRequested = false;
            connected = false;
            completed = 0;
            total = 0;
            emit(ActivityLevel.CONNECTING, null);
        }
        Thread t = new Thread(this::run, "CouchbaseLite-replicator");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Asks the replicator to stop; listeners then get STOPPED. On a replicator that has already
     * stopped, listeners get its STOPPED status once more (so a caller waiting for STOPPED hears it).
     */
    public void stop() {
        synchronized (this) {
            if (running) {
                stopRequested = true;
                wakeUp();
                return;
            }
            if (!everStarted) return;
            emit(ActivityLevel.STOPPED, status.getError());
        }
    }

    @Override
    public String toString() {
        return "Replicator{" + config.getReplicatorType() + " " + config.getTarget() + "}";
    }

    // ---- status ----

    private synchronized void emit(ActivityLevel level, CouchbaseLiteException error) {
        final Status s = new Status(level, new Progress(completed, total), error);
        status = s;
        final ReplicatorChange change = new ReplicatorChange((Replicator) this, s);
        for (final ReplicatorChangeListener l : listeners) {
            Dispatch.post(() -> {
                if (listeners.contains(l)) l.changed(change);
            });
        }
    }

    private synchronized void progress(long addCompleted, long addTotal) {
        completed += addCompleted;
        total += addTotal;
        if (connected) emit(ActivityLevel.BUSY, null);
    }

    private synchronized void markConnected() {
        if (!connected || status.getActivityLevel() == ActivityLevel.OFFLINE) {
            connected = true;
            emit(ActivityLevel.BUSY, null);
        }
    }

    private void wakeUp() {
        synchronized (wake) {
            wakeFlag = true;
            wake.notifyAll();
        }
    }

    private void pause(long millis) {
        synchronized (wake) {
            try {
                if (!wakeFlag && !stopRequested) wake.wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                stopRequested = true;
            }
            wakeFlag = false;
        }
    }

    // ---- the replication loop ----

    private void run() {
        CouchbaseLiteException finalError = null;
        DbStore store = config.getDatabase().store;
        Runnable hook = null;
        boolean continuous = config.isContinuous();
        // A continuous replicator here polls on a timer: 3000 ms unless the system property sets
        // another value, or at once when a local change wakes it. Couchbase Lite keeps a WebSocket
        // connection open and gets remote changes as the server sends them.
        long pollMillis = Long.getLong("couchbase.standin.pollMillis", 3000L);
        try {
            if (continuous) {
                hook = this::wakeUp;
                store.hooks.add(hook);
            }
            String base = httpBase(((URLEndpoint) config.getTarget()).getURL());
            String key = checkpointKey(base);
            while (!stopRequested) {
                try {
                    boolean worked = syncOnce(store, base, key);
                    if (!continuous) break;
                    if (worked || status.getActivityLevel() != ActivityLevel.IDLE) {
                        synchronized (this) {
                            if (!stopRequested) emit(ActivityLevel.IDLE, null);
                        }
                    }
                } catch (HttpError e) {
                    CouchbaseLiteException err = httpError(e);
                    if (!continuous || e.status < 500) {
                        finalError = err;
                        break;
                    }
                    emit(ActivityLevel.OFFLINE, err);
                } catch (IOException e) {
                    CouchbaseLiteException err = networkError(e);
                    if (!continuous) {
                        finalError = err;
                        break;
                    }
                    emit(ActivityLevel.OFFLINE, err);
                }
                pause(pollMillis);
            }
        } catch (IllegalStateException e) {
            finalError = new CouchbaseLiteException("Replication stopped: " + e.getMessage(), e, CouchbaseLiteException.DOMAIN, 1);
        } catch (CouchbaseLiteException e) {
            finalError = e;
        } catch (RuntimeException | JSONException e) {
            finalError = new CouchbaseLiteException("Replication failed: " + e, e, CouchbaseLiteException.DOMAIN, 1);
        } finally {
            if (hook != null) store.hooks.remove(hook);
            synchronized (this) {
                running = false;
                emit(ActivityLevel.STOPPED, finalError);
            }
        }
    }

    /** One push + pull round; true if anything was sent or received. */
    private boolean syncOnce(DbStore store, String base, String key)
            throws IOException, HttpError, JSONException, CouchbaseLiteException {
        AbstractReplicatorConfiguration.ReplicatorType type = config.getReplicatorType();
        List<String> docIds = config.getDocumentIDs();
        boolean worked = false;

        if (type != AbstractReplicatorConfiguration.ReplicatorType.PULL) {
            JSONObject cp = store.checkpoint(key);
            long since = cp.optLong("push", 0);
            long upTo = store.lastSeq();
            JSONArray docs = new JSONArray();
            for (DbStore.Rev r : store.localChangesSince(since)) {
                if (r.seq > upTo || (docIds != null && !docIds.contains(r.id))) continue;
                JSONObject d = r.deleted ? new JSONObject() : (JSONObject) Values.toJson(r.body, true);
                d.put("_id", r.id);
                if (r.deleted) d.put("_deleted", true);
                docs.put(d);
            }
            if (docs.length() > 0) {
                progress(0, docs.length());
                http("POST", base + "/_bulk_docs", new JSONObject().put("docs", docs).toString());
                markConnected();
                progress(docs.length(), 0);
                worked = true;
            }
            cp = store.checkpoint(key);
            cp.put("push", upTo);
            store.setCheckpoint(key, cp);
            if (type == AbstractReplicatorConfiguration.ReplicatorType.PUSH && !connected) {
                http("GET", base + "/", null); // nothing to send: still check the server and the credentials
                markConnected();
            }
        }

        if (type != AbstractReplicatorConfiguration.ReplicatorType.PUSH && !stopRequested) {
            JSONObject cp = store.checkpoint(key);
            String since = cp.optString("pull", "0");
            StringBuilder url = new StringBuilder(base).append("/_changes?since=").append(enc(since));
            List<String> channels = config.getChannels();
            if (channels != null && !channels.isEmpty()) url.append("&channels=").append(joinEncoded(channels));
            if (docIds != null) url.append("&doc_ids=").append(joinEncoded(docIds));
            JSONObject feed = new JSONObject(http("GET", url.toString(), null));
            markConnected();
            JSONArray results = feed.optJSONArray("results");
            int n = results == null ? 0 : results.length();
            if (n > 0) {
                worked = true;
                progress(0, n);
                Values.BlobSource blobs = Values.fromFolder(store.blobDir);
                for (int start = 0; start < n && !stopRequested; start += CHUNK) {
                    final int from = start, to = Math.min(n, start + CHUNK);
                    final List<Object[]> batch = new ArrayList<>();
                    for (int i = from; i < to; i++) {
                        JSONObject ch = results.getJSONObject(i);
                        String id = ch.getString("id");
                        boolean deleted = ch.optBoolean("deleted");
                        JSONObject doc = ch.optJSONObject("doc");
                        Object body = deleted || doc == null ? null : Values.fromJson(doc, blobs);
                        batch.add(new Object[]{id, deleted, body});
                    }
                    final CouchbaseLiteException[] failure = new CouchbaseLiteException[1];
                    store.inBatch(() -> {
                        for (Object[] b : batch) {
                            try {
                                saveRemote(store, (String) b[0], (Boolean) b[1], b[2]);
                            } catch (CouchbaseLiteException e) {
                                failure[0] = e;
                                return;
                            }
                        }
                    });
                    if (failure[0] != null) throw failure[0];
                    progress(to - from, 0);
                }
            }
            if (!stopRequested || n == 0) {
                cp = store.checkpoint(key);
                cp.put("pull", String.valueOf(feed.opt("last_seq") != null ? feed.get("last_seq") : since));
                store.setCheckpoint(key, cp);
            }
        }
        return worked;
    }

    @SuppressWarnings("unchecked")
    private static void saveRemote(DbStore store, String id, boolean deleted, Object body) throws CouchbaseLiteException {
        // A pulled revision overwrites the local document outright, and a remote deletion removes
        // it. Couchbase Lite instead tracks revisions and settles a clash with an unpushed local
        // change through conflict resolution.
        DbStore.Rev local = store.get(id);
        if (deleted || body == null) {
            if (local != null && !local.deleted) store.put(id, null, true, true);
        } else if (body instanceof Map) {
            store.put(id, (Map<String, Object>) body, false, true);
        }
    }

    // ---- HTTP ----

    private String http(String method, String url, String body) throws IOException, HttpError {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(60000);
            c.setRequestMethod(method);
            c.setRequestProperty("Accept", "application/json");
            c.setUseCaches(false);
            Authenticator auth = config.getAuthenticator();
            if (auth != null) auth.authenticate(c);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = c.getResponseCode();
            String text = read(code >= 400 ? c.getErrorStream() : c.getInputStream());
            if (code >= 300) {
                String reason = null;
                try {
                    JSONObject o = new JSONObject(text);
                    reason = o.optString("reason", o.optString("error", null));
                } catch (JSONException ignored) {
                    // not JSON
                }
                throw new HttpError(code, code == 401 ? "Unauthorized" : (reason != null ? reason : "HTTP " + code));
            }
            return text;
        } finally {
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static CouchbaseLiteException httpError(HttpError e) {
        return new CouchbaseLiteException(e.getMessage(), e, CouchbaseLiteException.DOMAIN, 10000 + e.status);
    }

    private static CouchbaseLiteException networkError(IOException e) {
        if (e instanceof ConnectException) {
            return new CouchbaseLiteException("Connection refused", e, CouchbaseLiteException.POSIX_DOMAIN, 111);
        }
        return new CouchbaseLiteException("Network error: " + e, e, CouchbaseLiteException.DOMAIN, 5000);
    }

    /**
     * Turns a ws or wss endpoint into an http or https base URL for plain HTTP requests. Couchbase
     * Lite connects to the endpoint with a WebSocket.
     */
    static String httpBase(URI url) {
        String scheme = "wss".equalsIgnoreCase(url.getScheme()) ? "https" : "http";
        String path = url.getRawPath() == null ? "" : url.getRawPath();
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return scheme + "://" + url.getRawAuthority() + path;
    }

    private String checkpointKey(String base) {
        List<String> ch = config.getChannels();
        List<String> ids = config.getDocumentIDs();
        return base + "|channels=" + (ch == null ? "*" : String.join(",", new TreeSet<>(ch)))
                + "|docs=" + (ids == null ? "*" : String.join(",", new TreeSet<>(ids)));
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static String joinEncoded(List<String> items) {
        return String.join(",", items.stream().map(AbstractReplicator::enc).toList());
    }
}
