// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
// Internal: evaluation of query expressions over stored documents (N1QL-like rules).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Helpers for evaluating query expressions over stored document bodies with three-valued truth:
 * MISSING (an absent property, distinct from JSON null), null, TRUE and FALSE. Ctx carries one row
 * (the revision for each data-source alias, bound variables and its group), and plus and withVar
 * return new contexts instead of changing the one they are called on. parsePath and walk turn
 * "a.b[2].c" into segments and follow them; a wrong type or an out-of-range index gives MISSING,
 * and a negative index counts from the end, so -1 on a three-element array reads index 2. compare
 * orders values by type rank first and only then within the type; same needs both an equal rank
 * and a compare of zero. likePattern and ftsMatch serve LIKE and word matching: the query "cat*
 * dog" matches the text words "catalog" and "dog".
 */
final class Eval {
    private Eval() { }

    /** The value of a property that is not there (different from JSON null). */
    static final Object MISSING = new Object() {
        @Override
        public String toString() { return "MISSING"; }
    };

    /** A query error found while evaluating (turned into a CouchbaseLiteException by execute()). */
    static final class QueryError extends RuntimeException {
        QueryError(String message) { super(message); }
    }

    /** One row being evaluated: the document of each data source alias, bound array variables, its group. */
    static final class Ctx {
        final DbStore store;
        final String mainAlias;
        final Map<String, DbStore.Rev> sources;
        Map<String, Object> vars = Collections.emptyMap();
        List<Ctx> group;

        Ctx(DbStore store, String mainAlias, Map<String, DbStore.Rev> sources) {
            this.store = store;
            this.mainAlias = mainAlias;
            this.sources = sources;
        }

        Ctx plus(String alias, DbStore.Rev rev) {
            Map<String, DbStore.Rev> s = new LinkedHashMap<>(sources);
            s.put(alias, rev);
            Ctx c = new Ctx(store, mainAlias, s);
            c.vars = vars;
            return c;
        }

        Ctx withVar(String name, Object value) {
            Ctx c = new Ctx(store, mainAlias, sources);
            Map<String, Object> v = new LinkedHashMap<>(vars);
            v.put(name, value);
            c.vars = v;
            c.group = group;
            return c;
        }

        DbStore.Rev source(String alias) {
            return sources.get(alias != null ? alias : mainAlias);
        }
    }

    // ---- paths ----

    /** "a.b[2].c" to ["a", "b", 2, "c"]; a backslash escapes a dot. */
    static List<Object> parsePath(String path) {
        List<Object> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char ch = path.charAt(i);
            if (ch == '\\' && i + 1 < path.length()) {
                cur.append(path.charAt(++i));
            } else if (ch == '.') {
                if (cur.length() > 0) out.add(cur.toString());
                cur.setLength(0);
            } else if (ch == '[') {
                int end = path.indexOf(']', i);
                if (cur.length() > 0) out.add(cur.toString());
                cur.setLength(0);
                try {
                    out.add(Integer.parseInt(path.substring(i + 1, end).trim()));
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("Invalid property path: " + path);
                }
                i = end;
            } else {
                cur.append(ch);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    static Object walk(Object root, List<Object> segs, int from) {
        Object v = root;
        for (int i = from; i < segs.size(); i++) {
            Object s = segs.get(i);
            if (s instanceof String) {
                if (!(v instanceof Map) || !((Map<?, ?>) v).containsKey(s)) return MISSING;
                v = ((Map<?, ?>) v).get(s);
            } else {
                if (!(v instanceof List)) return MISSING;
                List<?> l = (List<?>) v;
                int idx = (Integer) s;
                if (idx < 0) idx += l.size();
                if (idx < 0 || idx >= l.size()) return MISSING;
                v = l.get(idx);
            }
        }
        return v;
    }

    // ---- truth and comparison ----

    /** MISSING, null, TRUE or FALSE. */
    static Object bool3(Object v) {
        if (v == MISSING || v == null || v instanceof Boolean) return v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        if (v instanceof String) return !((String) v).isEmpty();
        if (v instanceof List) return !((List<?>) v).isEmpty();
        if (v instanceof Map) return !((Map<?, ?>) v).isEmpty();
        return Boolean.TRUE;
    }

    static boolean truthy(Object v) { return Boolean.TRUE.equals(bool3(v)); }

    /** Collation order of types: missing, null, boolean, number, string, array, object, blob. */
    static int rank(Object v) {
        if (v == MISSING) return 0;
        if (v == null) return 1;
        if (v instanceof Boolean) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        if (v instanceof Map) return 6;
        return 7;
    }

    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 2:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 3:
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 4:
                return ((String) a).compareTo((String) b);
            case 5: {
                List<?> la = (List<?>) a, lb = (List<?>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            case 6: {
                Map<?, ?> ma = (Map<?, ?>) a, mb = (Map<?, ?>) b;
                if (ma.size() != mb.size()) return Integer.compare(ma.size(), mb.size());
                TreeSet<String> keys = new TreeSet<>();
                for (Object k : ma.keySet()) keys.add((String) k);
                for (Object k : mb.keySet()) keys.add((String) k);
                for (String k : keys) {
                    Object va = ma.containsKey(k) ? ma.get(k) : MISSING;
                    Object vb = mb.containsKey(k) ? mb.get(k) : MISSING;
                    int c = compare(va, vb);
                    if (c != 0) return c;
                }
                return 0;
            }
            case 7:
                return ((Blob) a).digest().compareTo(((Blob) b).digest());
            default:
                return 0;
        }
    }

    static boolean same(Object a, Object b) {
        return rank(a) == rank(b) && compare(a, b) == 0;
    }

    // ---- LIKE and full-text ----

    /** LIKE pattern: % any run, _ one character, backslash escapes; case-sensitive. */
    static Pattern likePattern(String like) {
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char ch = like.charAt(i);
            if (ch == '\\' && i + 1 < like.length()) {
                re.append(Pattern.quote(String.valueOf(like.charAt(++i))));
            } else if (ch == '%') {
                re.append(".*");
            } else if (ch == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    private static final Pattern NON_WORD = Pattern.compile("[^\\p{L}\\p{N}]+");

    /** Lower-cased words of every string inside the value (strings, dictionaries, arrays). */
    static void words(Object v, List<String> out) {
        if (v instanceof String) {
            for (String w : NON_WORD.split(((String) v).toLowerCase(Locale.ROOT))) if (!w.isEmpty()) out.add(w);
        } else if (v instanceof Map) {
            for (Object o : ((Map<?, ?>) v).values()) words(o, out);
        } else if (v instanceof List) {
            for (Object o : (List<?>) v) words(o, out);
        }
    }

    /** True when every term of the query is a word of the text (a term ending in * is a prefix). */
    static boolean ftsMatch(List<String> textWords, String query) {
        List<String> terms = new ArrayList<>();
        List<Boolean> prefix = new ArrayList<>();
        for (String part : query.trim().split("\\s+")) {
            if (part.isEmpty() || part.equals("AND") || part.equals("OR")) continue;
            boolean star = part.endsWith("*");
            List<String> ws = new ArrayList<>();
            words(part, ws);
            for (Iterator<String> it = ws.iterator(); it.hasNext(); ) {
                String w = it.next();
                terms.add(w);
                prefix.add(star && !it.hasNext());
            }
        }
        if (terms.isEmpty()) throw new QueryError("Invalid full-text query: '" + query + "'");
        for (int i = 0; i < terms.size(); i++) {
            String t = terms.get(i);
            boolean found = false;
            for (String w : textWords) {
                if (prefix.get(i) ? w.startsWith(t) : w.equals(t)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    static String literal(Object v) {
        if (v == MISSING) return "MISSING";
        if (v instanceof String) return "'" + v + "'";
        return String.valueOf(v);
    }
}
