// Stand-in for the app's REST server (R.string.serverUrl) and its sync server (R.string.syncUrl, path /certrax),
// for local runs and tests. What it serves, how to run it and its seed: stubs/server/README.md.
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;
    static final String SESSION_COOKIE = "SyncGatewaySession";
    static final String DB = "/certrax";

    /** Issued REST tokens; each is bound to one user and one team. */
    private static final class Token {
        final String auth, refresh, userId, teamId;
        Token(String auth, String refresh, String userId, String teamId) {
            this.auth = auth; this.refresh = refresh; this.userId = userId; this.teamId = teamId;
        }
    }

    /** Sync sessions; teamId null means all the user's teams (HTTP Basic). */
    private static final class Session {
        final String userId, teamId;
        Session(String userId, String teamId) { this.userId = userId; this.teamId = teamId; }
    }

    /** A reply computed by a handler. */
    private static final class Reply {
        final int status; final byte[] body; final String type;
        Reply(int status, byte[] body, String type) { this.status = status; this.body = body; this.type = type; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final DocStore store = new DocStore();
    private final SeedLoader.Seed seed;
    private final String base;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final boolean log = Boolean.getBoolean("standin.log");

    private StandInServer(int port, Path seedFile, Path filesDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = SeedLoader.load(seedFile, filesDir, base, store);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- public entry points -------------------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from -Dstandin.seed (default stubs/server/seed.json). */
    public static StandInServer start(int port) {
        Path seedFile = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
        String files = System.getProperty("standin.files");
        Path filesDir = files != null ? Paths.get(files) : seedFile.toAbsolutePath().getParent().resolve("files");
        try {
            return new StandInServer(port, seedFile, filesDir);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start on port " + port + ": " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        if (System.getProperty("standin.log") == null) System.setProperty("standin.log", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer s = start(port);
        System.out.println("Stand-in REST/sync server on " + s.baseUrl() + " (sync: ws://127.0.0.1:" + s.port() + DB
                + "), " + s.lastSeq() + " document revisions loaded. Ctrl-C to stop.");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
            s.stop();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public long lastSeq() { return store.lastSeq(); }

    /** Changes a user's role in one of their teams (seen by the next GET /api/me). False if no such user/team. */
    public synchronized boolean setUserRole(String email, String teamId, String role) {
        Map<String, Object> u = userByEmail(email);
        if (u == null) return false;
        for (Map<String, Object> t : userTeams(u)) {
            if (teamId.equals(t.get("team"))) { t.put("userRole", role); return true; }
        }
        return false;
    }

    /** The stored body of a document (a copy), or null if unknown or deleted. */
    public Map<String, Object> document(String id) { return store.get(id); }

    /** Stores a document on the server side (it shows up in later pulls); integers should be Long. */
    public void putDocument(Map<String, Object> doc) { store.put(doc); }

    // ---- HTTP plumbing -------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (IllegalArgumentException e) {
            r = json(400, Json.obj("message", "Bad request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, Json.obj("message", "Internal error: " + e));
        }
        if (log) System.err.println("[standin] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body);
        }
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, Json.write(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Reply message(int status, String message) { return json(status, Json.obj("message", message)); }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new LinkedHashMap<>() : Json.parseObject(s);
        }
    }

    private static String decodeSegment(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String m = ex.getRequestMethod();
        if (path.startsWith("/api/user/verifyEmailId/")) return get(m, () -> verifyEmail(decodeSegment(path.substring("/api/user/verifyEmailId/".length()))));
        if (path.equals("/api/user/mobile")) return post(m, () -> login(body(ex)));
        if (path.startsWith("/api/qr-code/login/")) return get(m, () -> qrLogin(decodeSegment(path.substring("/api/qr-code/login/".length()))));
        if (path.equals("/api/me")) return get(m, () -> me(ex));
        if (path.equals("/api/mobile/app-preferences")) return get(m, () -> appPreferences(ex));
        if (path.equals("/api/user/updateTokensByTeam")) return post(m, () -> updateTokensByTeam(ex));
        if (path.startsWith("/api/emp-certificate/attachments/"))
            return get(m, () -> attachment(ex, decodeSegment(path.substring("/api/emp-certificate/attachments/".length()))));
        if (path.startsWith("/files/")) return get(m, () -> file(decodeSegment(path.substring("/files/".length()))));
        if (path.startsWith("/storage/")) return get(m, () -> file(decodeSegment(path.substring("/storage/".length()))));
        if (path.equals(DB) || path.equals(DB + "/")) return get(m, () -> dbInfo(ex));
        if (path.equals(DB + "/_changes")) return get(m, () -> changes(ex));
        if (path.equals(DB + "/_bulk_docs")) return post(m, () -> bulkDocs(ex));
        Map<String, Object> repo = fileRepoConfigFor(path);
        if (repo != null) return get(m, () -> fileRepo(ex, repo));
        return message(404, "Not found: " + path);
    }

    private interface Handler { Reply run() throws IOException; }

    private static Reply get(String method, Handler h) throws IOException {
        return method.equals("GET") ? h.run() : message(405, "Method not allowed");
    }

    private static Reply post(String method, Handler h) throws IOException {
        return method.equals("POST") ? h.run() : message(405, "Method not allowed");
    }

    // ---- users, teams, tokens ------------------------------------------------------------------------------

    private Map<String, Object> userByEmail(String email) {
        if (email == null) return null;
        for (Map<String, Object> u : seed.users) if (email.trim().equalsIgnoreCase((String) u.get("email"))) return u;
        return null;
    }

    private Map<String, Object> userById(String id) {
        for (Map<String, Object> u : seed.users) if (u.get("_id").equals(id)) return u;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> userTeams(Map<String, Object> u) {
        Object t = u.get("teams");
        return t instanceof List ? (List<Map<String, Object>>) t : new ArrayList<>();
    }

    private Map<String, Object> teamDetails(String teamId) {
        Map<String, Object> t = seed.teams.get(teamId);
        return Json.obj("_id", teamId, "name", t == null ? null : t.get("name"), "tag", t == null ? null : t.get("tag"));
    }

    /** userDetails as the app stores it: _id, email, name, teams[{userRole, userStatus, teamDetails}]. */
    private Map<String, Object> userDetails(Map<String, Object> u) {
        List<Object> teams = new ArrayList<>();
        for (Map<String, Object> t : userTeams(u)) {
            Map<String, Object> e = Json.obj("userRole", t.get("userRole"), "userStatus", !Boolean.FALSE.equals(t.get("userStatus")));
            if (t.get("assets") != null) e.put("assets", Json.copy(t.get("assets")));
            e.put("teamDetails", teamDetails((String) t.get("team")));
            teams.add(e);
        }
        return Json.obj("_id", u.get("_id"), "email", u.get("email"), "name", u.get("name"), "teams", teams);
    }

    private String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** New REST tokens and a new sync session for (user, team), as the login/QR/updateTokensByTeam "data.tokens". */
    private synchronized Map<String, Object> issueTokens(Map<String, Object> u, String teamId) {
        Token t = new Token(newId(24), newId(24), (String) u.get("_id"), teamId);
        tokens.put(t.auth, t);
        String sid = newId(20);
        sessions.put(sid, new Session(t.userId, teamId));
        // The expiry sent is one day ahead, but this stub never removes a session or a REST token
        // once issued, so both stay valid until the server stops; Sync Gateway, by contrast,
        // refuses a session cookie after its expiry.
        String expires = SeedLoader.TS.format(Instant.now().plusSeconds(86400));
        return Json.obj("authToken", t.auth, "refreshToken", t.refresh,
                "sessionToken", Json.obj("session_id", sid, "cookie_name", SESSION_COOKIE, "expires", expires));
    }

    private Map<String, Object> loginData(Map<String, Object> u) {
        List<Map<String, Object>> teams = userTeams(u);
        String teamId = teams.isEmpty() ? null : (String) teams.get(0).get("team");
        return Json.obj("tokens", issueTokens(u, teamId), "userDetails", userDetails(u));
    }

    /** The token of a REST call, or null (auth token unknown, or refresh token sent and not matching). */
    private synchronized Token token(HttpExchange ex) {
        Headers h = ex.getRequestHeaders();
        Token t = tokens.get(h.getFirst("x-header-authtoken"));
        if (t == null) return null;
        String refresh = h.getFirst("x-header-refreshtoken");
        if (refresh != null && !refresh.isEmpty() && !refresh.equals(t.refresh)) return null;
        return userById(t.userId) == null ? null : t;
    }

    private static Reply unauthorized() { return message(401, "Unauthorized: invalid or expired auth token"); }

    // ---- REST handlers -------------------------------------------------------------------------------------

    private synchronized Reply verifyEmail(String email) {
        Map<String, Object> u = userByEmail(email);
        if (u == null) return message(404, "No account found for " + email);
        return json(200, Json.obj("success", true, "email", u.get("email"), "name", u.get("name")));
    }

    private synchronized Reply login(Map<String, Object> body) {
        Object email = body.get("email"), password = body.get("password");
        if (!(email instanceof String) || !(password instanceof String) || ((String) email).isBlank() || ((String) password).isEmpty())
            return message(400, "Email and password are required");
        Map<String, Object> u = userByEmail((String) email);
        if (u == null || u.get("password") == null || !u.get("password").equals(password))
            return message(401, "Invalid email or password");
        return json(200, Json.obj("success", true, "data", loginData(u)));
    }

    private synchronized Reply qrLogin(String qrId) {
        Map<String, Object> qr = seed.qrCodes.get(qrId);
        Map<String, Object> u = qr == null ? null : qr.get("userId") != null ? userById((String) qr.get("userId")) : userByEmail((String) qr.get("email"));
        if (u == null) return json(200, Json.obj("success", false, "message", "Invalid QR code"));
        if ("email".equals(qr.get("mode"))) return json(200, Json.obj("success", false, "email", u.get("email")));
        return json(200, Json.obj("success", true, "data", loginData(u)));
    }

    private synchronized Reply me(HttpExchange ex) {
        Token t = token(ex);
        if (t == null) return unauthorized();
        return json(200, Json.obj("success", true, "user", userDetails(userById(t.userId))));
    }

    @SuppressWarnings("unchecked")
    private synchronized Reply appPreferences(HttpExchange ex) {
        Token t = token(ex);
        if (t == null) return unauthorized();
        Map<String, Object> team = seed.teams.get(t.teamId);
        if (team == null) return message(404, "No team selected for this user");
        Map<String, Object> result = new LinkedHashMap<>();
        if (team.get("subscription") != null) result.put("subscription", Json.obj("subscription", team.get("subscription")));
        Map<String, Object> ch = (Map<String, Object>) team.getOrDefault("channels", new LinkedHashMap<>());
        result.put("channels", Json.obj("primary", Json.copy(ch.getOrDefault("primary", new ArrayList<>())),
                "secondary", Json.copy(ch.getOrDefault("secondary", new ArrayList<>()))));
        return json(200, Json.obj("success", true, "result", result));
    }

    private Reply updateTokensByTeam(HttpExchange ex) throws IOException {
        Map<String, Object> body = body(ex);
        synchronized (this) {
            Token t = token(ex);
            if (t == null) return unauthorized();
            Map<String, Object> u = userById(t.userId);
            Object email = body.get("email"), teamId = body.get("teamId");
            if (email instanceof String && !((String) email).equalsIgnoreCase((String) u.get("email")))
                return message(403, "Email does not match the signed-in user");
            if (!(teamId instanceof String)) return message(400, "teamId is required");
            boolean member = false;
            for (Map<String, Object> m : userTeams(u)) member |= teamId.equals(m.get("team"));
            if (!member) return message(403, "User is not a member of team " + teamId);
            return json(200, Json.obj("success", true, "data",
                    Json.obj("tokens", issueTokens(u, (String) teamId), "userDetails", userDetails(u))));
        }
    }

    /** Channels a team's members may read: primary + secondary. */
    @SuppressWarnings("unchecked")
    private Set<String> teamReadChannels(String teamId) {
        Set<String> out = new LinkedHashSet<>();
        Map<String, Object> team = teamId == null ? null : seed.teams.get(teamId);
        if (team == null) return out;
        for (String k : new String[]{"primary", "secondary"}) {
            Object l = Json.path(team, "channels." + k);
            if (l instanceof List) for (Object c : (List<Object>) l) out.add((String) c);
        }
        return out;
    }

    private Reply attachment(HttpExchange ex, String empCertId) {
        Token t;
        synchronized (this) { t = token(ex); }
        if (t == null) return unauthorized();
        Map<String, Object> cert = store.get(empCertId);
        Set<String> readable = teamReadChannels(t.teamId);
        boolean visible = false;
        for (String c : store.channelsOf(empCertId)) visible |= readable.contains(c);
        if (cert == null || !"_fh_employee_certificate".equals(cert.get("type")) || !visible)
            return message(404, "Employee certificate not found: " + empCertId);
        Map<String, Object> blob = null;
        String attId = Json.str(cert, "attachmentLink._id");
        if (attId != null && store.get(attId) != null) blob = DocStore.findBlob(store.get(attId), Json.str(cert, "attachmentLink.filename"));
        if (blob == null) blob = DocStore.findBlob(cert, null);
        String name = blob == null ? null : store.fileForDigest((String) blob.get("digest"));
        if (name == null) return message(404, "No attachment stored for certificate " + empCertId);
        return json(200, Json.obj("data", base + "/files/" + enc(name)));
    }

    /** The fileRepoAPI object of the _fh_app_configuration document whose host path equals this path, if any. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> fileRepoConfigFor(String path) {
        for (Map<String, Object> cfg : store.ofType("_fh_app_configuration")) {
            Object repo = cfg.get("fileRepoAPI");
            String host = Json.str(repo, "host");
            if (host == null) continue;
            try {
                if (path.equals(URI.create(host).getRawPath())) return (Map<String, Object>) repo;
            } catch (IllegalArgumentException ignored) { /* not a URL */ }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Reply fileRepo(HttpExchange ex, Map<String, Object> repo) {
        Object headers = repo.get("headers");
        if (headers instanceof Map) {
            for (Map.Entry<String, Object> h : ((Map<String, Object>) headers).entrySet()) {
                if (!String.valueOf(h.getValue()).equals(ex.getRequestHeaders().getFirst(h.getKey())))
                    return message(401, "Invalid or missing file repository credentials");
            }
        }
        String key = (String) repo.getOrDefault("paramKey", "fileName");
        String name = query(ex).get(key);
        if (name == null || name.isEmpty()) return message(400, "Missing query parameter " + key);
        if (store.file(name) == null) return message(404, "File not found: " + name);
        return json(200, Json.obj("url", base + "/files/" + enc(name)));
    }

    private Reply file(String name) {
        byte[] b = store.file(name);
        if (b == null) return message(404, "File not found: " + name);
        return new Reply(200, b, DocStore.mimeOf(name));
    }

    // ---- sync handlers -------------------------------------------------------------------------------------

    /** The session of a sync request (cookie or HTTP Basic), or null. */
    private synchronized Session syncSession(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                        Session s = sessions.get(kv[1].trim());
                        if (s != null && userById(s.userId) != null) return s;
                    }
                }
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            Map<String, Object> u = userByEmail(up[0]);
            if (u != null && up.length == 2 && u.get("password") != null && u.get("password").equals(up[1]))
                return new Session((String) u.get("_id"), null);
        }
        return null;
    }

    private synchronized Set<String> readable(Session s) {
        if (s.teamId != null) return teamReadChannels(s.teamId);
        Set<String> all = new LinkedHashSet<>();
        for (Map<String, Object> t : userTeams(userById(s.userId))) all.addAll(teamReadChannels((String) t.get("team")));
        return all;
    }

    private static Reply syncUnauthorized() {
        return json(401, Json.obj("error", "Unauthorized", "reason", "Login required: missing or unknown session"));
    }

    private static Set<String> csv(String v) {
        if (v == null) return null;
        Set<String> out = new LinkedHashSet<>();
        for (String p : v.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private Reply dbInfo(HttpExchange ex) {
        if (syncSession(ex) == null) return syncUnauthorized();
        // Only db_name, update_seq and state are returned, a subset of the fields Sync Gateway's
        // database endpoint reports.
        return json(200, Json.obj("db_name", DB.substring(1), "update_seq", store.lastSeq(), "state", "Online"));
    }

    private Reply changes(HttpExchange ex) {
        Session s = syncSession(ex);
        if (s == null) return syncUnauthorized();
        Map<String, String> params = query(ex);
        String sinceV = params.get("since");
        long since = sinceV == null || sinceV.isEmpty() ? 0 : Long.parseLong(sinceV.trim());
        // Channels and doc_ids are handed to the store whenever they are present, and the filter
        // parameter is never read; Sync Gateway applies them only together with
        // filter=sync_gateway/bychannel or filter=_doc_ids.
        Set<String> requested = csv(params.get("channels"));
        if (requested != null && requested.isEmpty()) requested = null;
        return json(200, store.changes(since, readable(s), requested, csv(params.get("doc_ids"))));
    }

    private Reply bulkDocs(HttpExchange ex) throws IOException {
        Session s = syncSession(ex);
        if (s == null) return syncUnauthorized();
        Object docs = body(ex).get("docs");
        if (!(docs instanceof List)) return json(400, Json.obj("error", "Bad Request", "reason", "body must be {\"docs\":[...]}"));
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) docs;
        List<String> fallback = s.teamId == null ? List.of() : store.teamChannels(s.teamId);
        return json(201, store.bulkDocs(list, readable(s), fallback));
    }
}
