// Stand-in for the app's REST and sync server (local runs and tests only): the sync database behind /certrax
// (documents with channels and sequence numbers, pushed documents, blobs) and the stored files, plus the server-side
// report documents (_fh_report_employee, _fh_report_team) computed from the employees and employee certificates.
package standin.server;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class DocStore {
    static final String REPORT_EMPLOYEE = "_fh_report_employee";
    static final String REPORT_TEAM = "_fh_report_team";

    /** Latest revision of one document. */
    static final class Entry {
        final String id;
        long seq;
        int generation;
        boolean deleted;
        Map<String, Object> body;

        Entry(String id) { this.id = id; }

        /**
         * The revision id is the generation, a dash, then the hex of the Java hash of the body's
         * JSON text, masked to be non-negative. Equal bodies get equal suffixes, and the suffix is
         * a 32-bit hash rather than a digest of the body.
         */
        String rev() { return generation + "-" + Integer.toHexString(Objects.hashCode(Json.write(body)) & 0x7fffffff); }

        @SuppressWarnings("unchecked")
        List<String> channels() {
            Object c = body.get("channels");
            List<String> out = new ArrayList<>();
            if (c instanceof List) for (Object o : (List<Object>) c) if (o instanceof String) out.add((String) o);
            return out;
        }
    }

    private final Map<String, Entry> docs = new HashMap<>();
    private long lastSeq;
    private Map<String, Map<String, Object>> teams = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> digestToFile = new HashMap<>();

    // ---- files ---------------------------------------------------------------------------------------------

    synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        digestToFile.putIfAbsent(digest(bytes), name);
    }

    synchronized byte[] file(String name) { return files.get(name); }

    synchronized String fileForDigest(String digest) { return digestToFile.get(digest); }

    static String digest(byte[] bytes) {
        try {
            return "sha1-" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> blob(String contentType, byte[] bytes) {
        return Json.obj("@type", "blob", "content_type", contentType, "length", (long) bytes.length,
                "digest", digest(bytes), "data", Base64.getEncoder().encodeToString(bytes));
    }

    static String mimeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static String extOf(String mime) {
        if (mime == null) return ".bin";
        if (mime.contains("pdf")) return ".pdf";
        if (mime.contains("png")) return ".png";
        if (mime.contains("jpeg") || mime.contains("jpg")) return ".jpg";
        return ".bin";
    }

    /** True for the blob JSON form of the protocol. */
    static boolean isBlob(Object o) {
        return o instanceof Map && "blob".equals(((Map<?, ?>) o).get("@type"));
    }

    /** Keeps the bytes of every blob in a pushed body as a served file; fills in data for blobs sent without it. */
    @SuppressWarnings("unchecked")
    private void absorbBlobs(Object v) {
        if (v instanceof List) { for (Object o : (List<Object>) v) absorbBlobs(o); return; }
        if (!(v instanceof Map)) return;
        Map<String, Object> m = (Map<String, Object>) v;
        if (isBlob(m)) {
            Object data = m.get("data");
            if (data instanceof String) {
                byte[] bytes = Base64.getDecoder().decode((String) data);
                String d = digest(bytes);
                m.put("digest", d);
                m.put("length", (long) bytes.length);
                // Each distinct digest is saved once, as blob-<hex of the SHA-1> plus an extension
                // taken from content_type. A later blob with the same bytes reuses that file.
                if (!digestToFile.containsKey(d)) putFile("blob-" + hex(d) + extOf((String) m.get("content_type")), bytes);
            } else if (m.get("digest") instanceof String) {
                String name = digestToFile.get(m.get("digest"));
                if (name != null) m.put("data", Base64.getEncoder().encodeToString(files.get(name)));
            }
            return;
        }
        for (Object o : m.values()) absorbBlobs(o);
    }

    private static String hex(String digest) {
        byte[] b = Base64.getDecoder().decode(digest.substring(5));
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** First blob found in a body: the named property if given, else anywhere (e.g. inside _attachments). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> findBlob(Object v, String preferredKey) {
        if (preferredKey != null && v instanceof Map && isBlob(((Map<String, Object>) v).get(preferredKey)))
            return (Map<String, Object>) ((Map<String, Object>) v).get(preferredKey);
        if (isBlob(v)) return (Map<String, Object>) v;
        Collection<Object> kids = v instanceof Map ? ((Map<String, Object>) v).values() : v instanceof List ? (List<Object>) v : List.of();
        for (Object o : kids) {
            Map<String, Object> b = findBlob(o, null);
            if (b != null) return b;
        }
        return null;
    }

    // ---- documents -----------------------------------------------------------------------------------------

    synchronized void setTeams(Map<String, Map<String, Object>> teams) { this.teams = teams; }

    /** The channel(s) a document of this team goes to: the team's first primary channel. */
    @SuppressWarnings("unchecked")
    synchronized List<String> teamChannels(String teamId) {
        Map<String, Object> t = teamId == null ? null : teams.get(teamId);
        Object p = t == null ? null : Json.path(t, "channels.primary");
        List<String> out = new ArrayList<>();
        if (p instanceof List && !((List<Object>) p).isEmpty()) out.add((String) ((List<Object>) p).get(0));
        return out;
    }

    synchronized void loadSeedDocuments(List<Map<String, Object>> seedDocs) {
        for (Map<String, Object> d : seedDocs) {
            if (!d.containsKey("channels")) d.put("channels", teamChannels(Json.str(d, "team._id")));
            String id = (String) d.get("_id");
            if (id == null) throw new IllegalArgumentException("seed document without _id: " + d);
            store(id, d, false);
        }
        rebuildReports();
    }

    private void store(String id, Map<String, Object> body, boolean deleted) {
        Entry e = docs.computeIfAbsent(id, Entry::new);
        e.body = body;
        e.deleted = deleted;
        e.generation++;
        e.seq = ++lastSeq;
    }

    synchronized long lastSeq() { return lastSeq; }

    synchronized Map<String, Object> get(String id) {
        Entry e = docs.get(id);
        return e == null || e.deleted ? null : Json.copy(e.body);
    }

    synchronized List<Map<String, Object>> ofType(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Entry e : docs.values()) if (!e.deleted && type.equals(e.body.get("type"))) out.add(Json.copy(e.body));
        return out;
    }

    /** Channels the stored document is in (empty if unknown). */
    synchronized List<String> channelsOf(String id) {
        Entry e = docs.get(id);
        return e == null ? List.of() : e.channels();
    }

    /**
     * The _changes feed: entries after `since` whose channels meet both `allowed` and `requested` (null = all
     * allowed), optionally limited to docIds, in sequence order.
     */
    synchronized Map<String, Object> changes(long since, Set<String> allowed, Set<String> requested, Set<String> docIds) {
        TreeMap<Long, Entry> bySeq = new TreeMap<>();
        for (Entry e : docs.values()) if (e.seq > since) bySeq.put(e.seq, e);
        List<Object> results = new ArrayList<>();
        for (Entry e : bySeq.values()) {
            if (docIds != null && !docIds.contains(e.id)) continue;
            boolean visible = false;
            for (String c : e.channels()) if (allowed.contains(c) && (requested == null || requested.contains(c))) visible = true;
            if (!visible) continue;
            results.add(Json.obj("seq", e.seq, "id", e.id, "rev", e.rev(), "deleted", e.deleted, "doc", Json.copy(e.body)));
        }
        return Json.obj("results", results, "last_seq", lastSeq);
    }

    /**
     * Applies a _bulk_docs push. A document goes to its own "channels", else to its team's channel, else to
     * `fallbackChannels`; it is refused (403) unless one of those channels is in `writable`.
     */
    @SuppressWarnings("unchecked")
    synchronized List<Object> bulkDocs(List<Object> pushed, Set<String> writable, List<String> fallbackChannels) {
        List<Object> out = new ArrayList<>();
        boolean touchedReports = false;
        for (Object o : pushed) {
            if (!(o instanceof Map)) { out.add(Json.obj("error", "bad_request", "reason", "document must be an object", "status", 400L)); continue; }
            Map<String, Object> doc = Json.copy((Map<String, Object>) o);
            String id = doc.get("_id") instanceof String ? (String) doc.get("_id") : UUID.randomUUID().toString();
            boolean deleted = Boolean.TRUE.equals(doc.remove("_deleted"));
            // _rev and _revisions are dropped without any check, so every accepted push overwrites
            // the latest revision and bumps its generation. A stale revision never produces a
            // conflict.
            doc.remove("_rev");
            doc.remove("_revisions");
            doc.put("_id", id);
            Entry old = docs.get(id);
            List<String> channels;
            // An explicit channels list wins. A deletion without one keeps the stored channels.
            // Otherwise the team's first primary channel is used, and the fallback only when that
            // gives none.
            if (doc.get("channels") instanceof List) channels = (List<String>) doc.get("channels");
            else if (deleted && old != null) channels = old.channels();
            else channels = teamChannels(Json.str(doc, "team._id"));
            if (channels.isEmpty()) channels = new ArrayList<>(fallbackChannels);
            boolean ok = false;
            for (String c : channels) if (writable.contains(c)) ok = true;
            // An update also needs write access to one of the stored document's current channels,
            // so a writer cannot take over a document from a channel it cannot write.
            if (old != null) {
                boolean oldOk = false;
                for (String c : old.channels()) if (writable.contains(c)) oldOk = true;
                ok &= oldOk;
            }
            if (!ok) {
                out.add(Json.obj("id", id, "error", "forbidden", "reason", "no write access to the document's channels", "status", 403L));
                continue;
            }
            doc.put("channels", new ArrayList<>(channels));
            if (deleted) {
                Map<String, Object> tomb = Json.obj("_id", id, "_deleted", true, "channels", new ArrayList<>(channels));
                if (old != null && old.body.get("type") != null) tomb.put("type", old.body.get("type"));
                doc = tomb;
            } else {
                absorbBlobs(doc);
            }
            // The type falls back to the stored body's type, so deleting an employee or
            // certificate still rebuilds the reports. String.valueOf turns a missing type into
            // "null", so the equals calls below never see null.
            String type = String.valueOf(doc.get("type") != null ? doc.get("type") : old == null ? null : old.body.get("type"));
            touchedReports |= type.equals("_fh_employee") || type.equals("_fh_employee_certificate") || type.equals("_fh_certificate");
            store(id, doc, deleted);
            out.add(Json.obj("id", id, "rev", docs.get(id).rev()));
        }
        if (touchedReports) rebuildReports();
        return out;
    }

    /** Stores one document directly (tests); channels from the team if missing. */
    synchronized void put(Map<String, Object> doc) {
        Map<String, Object> d = Json.copy(doc);
        if (!d.containsKey("channels")) d.put("channels", teamChannels(Json.str(d, "team._id")));
        absorbBlobs(d);
        store((String) d.get("_id"), d, false);
        rebuildReports();
    }

    // ---- reports -------------------------------------------------------------------------------------------

    private static boolean isFalse(Object o) { return !Boolean.TRUE.equals(o); }

    /**
     * Recomputes the report documents. A report keeps its sequence number when its body did not change.
     * Employee report: one per _fh_employee (id "report-emp-<employee id>"), its certificates = that employee's
     * ACTIVE, not deleted employee certificates that have issueDate and expiry.
     * Team report: one per team (id "report-team-<team id>"), one entry per not deleted _fh_certificate of the
     * team with stats computed against today's UTC date the way the app splits them:
     * expired = expiry before today; expiring_30 = expiry from today to today+30; active = later; count = all.
     */
    @SuppressWarnings("unchecked")
    private void rebuildReports() {
        String today = LocalDate.now(ZoneOffset.UTC).format(SeedLoader.DAY);
        String soon = LocalDate.now(ZoneOffset.UTC).plusDays(30).format(SeedLoader.DAY);
        List<Map<String, Object>> empCerts = new ArrayList<>();
        List<Map<String, Object>> employees = new ArrayList<>();
        List<Map<String, Object>> certs = new ArrayList<>();
        for (Entry e : docs.values()) {
            if (e.deleted) continue;
            Object type = e.body.get("type");
            if ("_fh_employee_certificate".equals(type) && isFalse(e.body.get("isDeleted")) && "ACTIVE".equals(e.body.get("status")))
                empCerts.add(e.body);
            else if ("_fh_employee".equals(type)) employees.add(e.body);
            else if ("_fh_certificate".equals(type) && isFalse(e.body.get("isDeleted"))) certs.add(e.body);
        }
        empCerts.sort((a, b) -> String.valueOf(a.get("_id")).compareTo(String.valueOf(b.get("_id"))));
        Map<String, Map<String, Object>> want = new LinkedHashMap<>();

        for (Map<String, Object> emp : employees) {
            String empId = (String) emp.get("_id");
            Map<String, Object> employee = new LinkedHashMap<>();
            employee.put("_id", empId);
            for (String k : new String[]{"email", "employeeNumber", "employmentType"}) if (emp.get(k) != null) employee.put(k, emp.get(k));
            // "a b c" gives firstName a, middleName b and lastName c. A one-word name sets only
            // firstName, and a missing or blank name gives firstName "".
            String[] names = String.valueOf(emp.getOrDefault("name", "")).trim().split("\\s+");
            employee.put("firstName", names[0]);
            if (names.length > 2) employee.put("middleName", String.join(" ", java.util.Arrays.copyOfRange(names, 1, names.length - 1)));
            if (names.length > 1) employee.put("lastName", names[names.length - 1]);
            for (String k : new String[]{"jobRole", "reportingTo", "status"}) if (emp.get(k) != null) employee.put(k, Json.copy(emp.get(k)));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : empCerts) {
                if (!empId.equals(Json.str(c, "employee._id")) || !(c.get("issueDate") instanceof String) || !(c.get("expiry") instanceof String)) continue;
                list.add(Json.obj("certificate", Json.copy(c.get("certificate")), "issueDate", c.get("issueDate"),
                        "expiry", c.get("expiry"), "status", c.get("status")));
            }
            Map<String, Object> r = Json.obj("_id", "report-emp-" + empId, "type", REPORT_EMPLOYEE, "employee", employee,
                    "team", Json.copy(emp.get("team")), "isDeleted", !isFalse(emp.get("isDeleted")), "certificates", list);
            if (emp.get("createdAt") != null) r.put("createdAt", emp.get("createdAt"));
            if (emp.get("updatedAt") != null) r.put("updatedAt", emp.get("updatedAt"));
            r.put("channels", Json.copy(emp.get("channels")));
            want.put((String) r.get("_id"), r);
        }

        Set<String> teamIds = new HashSet<>(teams.keySet());
        for (Map<String, Object> c : certs) if (Json.str(c, "team._id") != null) teamIds.add(Json.str(c, "team._id"));
        for (String teamId : new java.util.TreeSet<>(teamIds)) {
            List<Map<String, Object>> teamCerts = new ArrayList<>();
            for (Map<String, Object> c : certs) if (teamId.equals(Json.str(c, "team._id"))) teamCerts.add(c);
            if (teamCerts.isEmpty()) continue;
            teamCerts.sort((a, b) -> String.valueOf(a.get("name")).compareTo(String.valueOf(b.get("name"))));
            List<Object> entries = new ArrayList<>();
            for (Map<String, Object> c : teamCerts) {
                long active = 0, expired = 0, expiring = 0, count = 0;
                for (Map<String, Object> ec : empCerts) {
                    if (!teamId.equals(Json.str(ec, "team._id")) || !Objects.equals(c.get("_id"), Json.str(ec, "certificate._id"))) continue;
                    count++;
                    String exp = Json.str(ec, "expiry");
                    // Expiry strings are compared as text against today and today+30. No expiry,
                    // or one after today+30, counts as active; one before today counts as expired;
                    // today through today+30 counts as expiring_30.
                    if (exp == null || exp.compareTo(soon) > 0) active++;
                    else if (exp.compareTo(today) < 0) expired++;
                    else expiring++;
                }
                entries.add(Json.obj("certificate", Json.obj("_id", c.get("_id"), "name", c.get("name"), "category", c.get("category")),
                        "stats", Json.obj("active", active, "count", count, "expired", expired, "expiring_30", expiring)));
            }
            Map<String, Object> team = Json.copy((Map<String, Object>) teamCerts.get(0).get("team"));
            Map<String, Object> r = Json.obj("_id", "report-team-" + teamId, "type", REPORT_TEAM, "team", team,
                    "isDeleted", false, "certificates", entries, "channels", teamChannels(teamId));
            want.put((String) r.get("_id"), r);
        }

        for (Map.Entry<String, Map<String, Object>> w : want.entrySet()) {
            Entry old = docs.get(w.getKey());
            // An unchanged report keeps its sequence number and is not sent again in _changes. The
            // comparison is on JSON text, so key order counts too.
            if (old != null && !old.deleted && Json.write(old.body).equals(Json.write(w.getValue()))) continue;
            store(w.getKey(), w.getValue(), false);
        }
        // A stored report that is missing from want, for example after its employee document is
        // deleted, is replaced by a tombstone that keeps its type and channels.
        for (Entry e : new ArrayList<>(docs.values())) {
            Object type = e.body.get("type");
            if (!e.deleted && (REPORT_EMPLOYEE.equals(type) || REPORT_TEAM.equals(type)) && e.id.startsWith("report-") && !want.containsKey(e.id))
                store(e.id, Json.obj("_id", e.id, "_deleted", true, "type", type, "channels", e.channels()), true);
        }
    }
}
