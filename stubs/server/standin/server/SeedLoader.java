// Stand-in for the app's REST and sync server (local runs and tests only): loads seed.json and files/ into fresh
// in-memory state on every start. The seed's parts and placeholders: stubs/server/README.md.
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Loads each regular file of the files directory whose name lacks a leading dot, if that directory
 * exists, into the store. It then parses the seed JSON, drops "_comment" keys and rewrites
 * placeholder strings at any depth: day offsets, timestamps counted from load time, base-URL paths
 * and blob references. Files are read first because blob placeholders take their bytes from the
 * store. Teams, users and QR codes are returned, and teams and documents also go to the store.
 */
final class SeedLoader {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** What the loader hands to the server: teams by id, users, QR codes; documents and files go into the store. */
    static final class Seed {
        final Map<String, Map<String, Object>> teams = new LinkedHashMap<>();
        final List<Map<String, Object>> users = new ArrayList<>();
        final Map<String, Map<String, Object>> qrCodes = new LinkedHashMap<>();
    }

    private final Path filesDir;
    private final String baseUrl;
    private final DocStore store;
    private final Instant now = Instant.now();
    private final LocalDate today = LocalDate.now(ZoneOffset.UTC);

    private SeedLoader(Path filesDir, String baseUrl, DocStore store) {
        this.filesDir = filesDir;
        this.baseUrl = baseUrl;
        this.store = store;
    }

    @SuppressWarnings("unchecked")
    static Seed load(Path seedFile, Path filesDir, String baseUrl, DocStore store) throws IOException {
        SeedLoader l = new SeedLoader(filesDir, baseUrl, store);
        if (Files.isDirectory(filesDir)) {
            try (Stream<Path> s = Files.list(filesDir)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    String n = p.getFileName().toString();
                    if (Files.isRegularFile(p) && !n.startsWith(".")) store.putFile(n, Files.readAllBytes(p));
                }
            }
        }
        Map<String, Object> root = (Map<String, Object>) l.resolve(Json.parseObject(Files.readString(seedFile, StandardCharsets.UTF_8)));
        Seed seed = new Seed();
        for (Object t : list(root.get("teams"))) {
            Map<String, Object> team = (Map<String, Object>) t;
            seed.teams.put((String) team.get("_id"), team);
        }
        for (Object u : list(root.get("users"))) seed.users.add((Map<String, Object>) u);
        for (Object q : list(root.get("qrCodes"))) {
            Map<String, Object> qr = (Map<String, Object>) q;
            seed.qrCodes.put((String) qr.get("qrId"), qr);
        }
        store.setTeams(seed.teams);
        List<Map<String, Object>> docs = new ArrayList<>();
        for (Object d : list(root.get("documents"))) docs.add((Map<String, Object>) d);
        store.loadSeedDocuments(docs);
        return seed;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private Object resolve(Object v) throws IOException {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (e.getKey().equals("_comment")) continue;
                m.put(e.getKey(), resolve(e.getValue()));
            }
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) l.add(resolve(o));
            return l;
        }
        if (v instanceof String) return placeholder((String) v);
        return v;
    }

    private Object placeholder(String s) throws IOException {
        if (s.startsWith("@days:")) return today.plusDays(Long.parseLong(s.substring(6).replace("+", ""))).format(DAY);
        if (s.startsWith("@ts:")) {
            String a = s.substring(4).replace("+", "");
            char unit = Character.isLetter(a.charAt(a.length() - 1)) ? a.charAt(a.length() - 1) : 'd';
            long n = Long.parseLong(unit == a.charAt(a.length() - 1) ? a.substring(0, a.length() - 1) : a);
            long secs = unit == 'h' ? n * 3600 : unit == 'm' ? n * 60 : n * 86400;
            return TS.format(now.plusSeconds(secs));
        }
        if (s.startsWith("@base/")) return baseUrl + s.substring(5);
        if (s.startsWith("@blob:")) {
            String name = s.substring(6);
            byte[] bytes = store.file(name);
            if (bytes == null) throw new IOException("seed blob file missing: " + filesDir.resolve(name));
            return DocStore.blob(DocStore.mimeOf(name), bytes);
        }
        return s;
    }
}
