// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
// Internal: the state of a built query, its evaluation and its live-query listeners. Public because Kotlin casts
// a when-expression over the stage classes (From, Where, OrderBy, Limit...) to this common superclass (DeQuery.formQuery).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractQuery implements Query {
    Select select;
    DataSource from;
    List<Join> joins = Collections.emptyList();
    Expression where;
    List<Expression> groupBy = Collections.emptyList();
    List<Ordering> orderings = Collections.emptyList();
    Expression limit;
    Expression offset;

    AbstractQuery(AbstractQuery prev) {
        if (prev != null) {
            select = prev.select;
            from = prev.from;
            joins = prev.joins;
            where = prev.where;
            groupBy = prev.groupBy;
            orderings = prev.orderings;
            limit = prev.limit;
            offset = prev.offset;
        }
    }

    // ---- stage builders used by the public stage classes ----

    Joins makeJoins(Join... j) {
        Joins q = new Joins(this);
        for (Join x : j) Objects.requireNonNull(x, "join");
        q.joins = Arrays.asList(j);
        return q;
    }

    Where makeWhere(Expression e) {
        Where q = new Where(this);
        q.where = Expression.nonNull(e);
        return q;
    }

    GroupBy makeGroupBy(Expression... e) {
        GroupBy q = new GroupBy(this);
        for (Expression x : e) Expression.nonNull(x);
        q.groupBy = Arrays.asList(e);
        return q;
    }

    OrderBy makeOrderBy(Ordering... o) {
        OrderBy q = new OrderBy(this);
        for (Ordering x : o) Objects.requireNonNull(x, "ordering");
        q.orderings = Arrays.asList(o);
        return q;
    }

    Limit makeLimit(Expression limit, Expression offset) {
        Limit q = new Limit(this);
        q.limit = Expression.nonNull(limit);
        q.offset = offset;
        return q;
    }

    // ---- execution ----

    @Override
    public ResultSet execute() throws CouchbaseLiteException {
        return new ResultSet(run());
    }

    List<Result> run() throws CouchbaseLiteException {
        try {
            return evaluate();
        } catch (Eval.QueryError | IllegalArgumentException | ClassCastException e) {
            throw new CouchbaseLiteException(e.getMessage(), e, CouchbaseLiteException.DOMAIN, 23);
        }
    }

    /**
     * Every live document of the source is scanned and joined with nested loops in memory, with no
     * index used. Couchbase Lite instead compiles the query to SQLite, where indexes can serve it.
     */
    private List<Result> evaluate() {
        DbStore store = from.database.store;
        String main = from.name();
        List<Eval.Ctx> rows = new ArrayList<>();
        for (DbStore.Rev r : store.liveDocs()) {
            Map<String, DbStore.Rev> s = new LinkedHashMap<>();
            s.put(main, r);
            rows.add(new Eval.Ctx(store, main, s));
        }
        for (Join j : joins) {
            List<DbStore.Rev> other = j.dataSource.database.store.liveDocs();
            String alias = j.dataSource.name();
            List<Eval.Ctx> next = new ArrayList<>();
            for (Eval.Ctx row : rows) {
                for (DbStore.Rev r : other) {
                    Eval.Ctx c = row.plus(alias, r);
                    if (j.on == null || Eval.truthy(j.on.eval(c))) next.add(c);
                }
            }
            rows = next;
        }
        if (where != null) {
            List<Eval.Ctx> kept = new ArrayList<>();
            for (Eval.Ctx c : rows) if (Eval.truthy(where.eval(c))) kept.add(c);
            rows = kept;
        }

        boolean aggregate = !groupBy.isEmpty();
        // Without GROUP BY, only a COUNT in the select list switches on grouping in this stub. In
        // Couchbase Lite, SUM, AVG, MIN and MAX are aggregate functions too.
        for (SelectResult sr : select.results) if (sr.expression instanceof Function.Count) aggregate = true;
        if (aggregate) rows = group(store, main, rows);

        if (!orderings.isEmpty()) {
            final List<Eval.Ctx> toSort = rows;
            final Map<Eval.Ctx, List<Object>> keys = new java.util.IdentityHashMap<>();
            for (Eval.Ctx c : toSort) {
                List<Object> k = new ArrayList<>();
                for (Ordering o : orderings) k.add(o.expression.eval(c));
                keys.put(c, k);
            }
            toSort.sort((a, b) -> {
                List<Object> ka = keys.get(a), kb = keys.get(b);
                for (int i = 0; i < orderings.size(); i++) {
                    int cmp = Eval.compare(ka.get(i), kb.get(i));
                    if (cmp != 0) return orderings.get(i).ascending ? cmp : -cmp;
                }
                return 0;
            });
        }

        int skip = offset == null ? 0 : (int) Math.max(0, number(offset, store, main));
        long max = limit == null ? Long.MAX_VALUE : Math.max(0, number(limit, store, main));
        List<Result> out = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < select.results.size(); i++) names.add(select.results.get(i).columnName(from, i));
        for (int i = skip; i < rows.size() && out.size() < max; i++) {
            Eval.Ctx c = rows.get(i);
            List<Object> values = new ArrayList<>();
            for (SelectResult sr : select.results) {
                if (sr.expression == null) {
                    DbStore.Rev r = c.source(null);
                    values.add(r == null ? Eval.MISSING : r.body);
                } else {
                    values.add(sr.expression.eval(c));
                }
            }
            out.add(new Result(names, values));
        }
        return out;
    }

    /** Rows grouped by the GROUP BY values (one group of all rows without GROUP BY), in key order. */
    private List<Eval.Ctx> group(DbStore store, String main, List<Eval.Ctx> rows) {
        LinkedHashMap<List<Object>, List<Eval.Ctx>> groups = new LinkedHashMap<>();
        for (Eval.Ctx c : rows) {
            List<Object> key = new ArrayList<>();
            for (Expression g : groupBy) key.add(g.eval(c));
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(c);
        }
        if (groupBy.isEmpty() && groups.isEmpty()) groups.put(Collections.emptyList(), new ArrayList<>());
        List<List<Object>> keys = new ArrayList<>(groups.keySet());
        keys.sort(Eval::compare);
        List<Eval.Ctx> out = new ArrayList<>();
        for (List<Object> k : keys) {
            List<Eval.Ctx> members = groups.get(k);
            Eval.Ctx first = members.isEmpty() ? new Eval.Ctx(store, main, Collections.emptyMap()) : members.get(0);
            Eval.Ctx rep = new Eval.Ctx(first.store, first.mainAlias, first.sources);
            rep.group = members;
            out.add(rep);
        }
        return out;
    }

    private static long number(Expression e, DbStore store, String main) {
        Object v = e.eval(new Eval.Ctx(store, main, Collections.emptyMap()));
        if (!(v instanceof Number)) throw new IllegalArgumentException("LIMIT/OFFSET must be a number: " + v);
        return ((Number) v).longValue();
    }

    @Override
    public String explain() throws CouchbaseLiteException {
        // This stub rebuilds the query as SELECT-like text followed by a note. Couchbase Lite's
        // explain() returns the SQLite query plan it would run.
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < select.results.size(); i++) sb.append(i > 0 ? ", " : "").append(select.results.get(i));
        sb.append(" FROM ").append(from);
        for (Join j : joins) sb.append(' ').append(j);
        if (where != null) sb.append(" WHERE ").append(where);
        if (!groupBy.isEmpty()) sb.append(" GROUP BY ").append(groupBy);
        if (!orderings.isEmpty()) sb.append(" ORDER BY ").append(orderings);
        if (limit != null) sb.append(" LIMIT ").append(limit);
        if (offset != null) sb.append(" OFFSET ").append(offset);
        sb.append("\n(stand-in: full scan of the documents, evaluated in memory)");
        return sb.toString();
    }

    @Override
    public String toString() {
        try {
            return explain();
        } catch (CouchbaseLiteException e) {
            return super.toString();
        }
    }

    // ---- live query ----

    private static final class LiveEntry {
        final QueryChangeListener listener;
        boolean delivered;
        List<Map<String, Object>> last;

        LiveEntry(QueryChangeListener listener) { this.listener = listener; }
    }

    private final CopyOnWriteArrayList<LiveEntry> live = new CopyOnWriteArrayList<>();
    private Runnable hook;
    private boolean scheduled;

    @Override
    public ListenerToken addChangeListener(QueryChangeListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener cannot be null");
        final LiveEntry e = new LiveEntry(listener);
        live.add(e);
        synchronized (this) {
            if (hook == null) {
                hook = this::schedule;
                from.database.store.hooks.add(hook);
            }
        }
        schedule();
        return new ListenerToken(() -> {
            live.remove(e);
            synchronized (this) {
                if (live.isEmpty() && hook != null) {
                    from.database.store.hooks.remove(hook);
                    hook = null;
                }
            }
        });
    }

    @Override
    public void removeChangeListener(ListenerToken token) {
        if (token == null) throw new IllegalArgumentException("token cannot be null");
        token.remove();
    }

    private void schedule() {
        synchronized (this) {
            if (scheduled) return;
            scheduled = true;
        }
        Dispatch.WORK.execute(this::rerun);
    }

    private void rerun() {
        synchronized (this) {
            scheduled = false;
        }
        if (live.isEmpty()) return;
        List<Result> results = null;
        CouchbaseLiteException error = null;
        try {
            results = run();
        } catch (CouchbaseLiteException e) {
            error = e;
        } catch (IllegalStateException closed) {
            return; // database closed or deleted
        }
        List<Map<String, Object>> snapshot = null;
        if (results != null) {
            snapshot = new ArrayList<>();
            for (Result r : results) snapshot.add(r.toMap());
        }
        for (final LiveEntry e : live) {
            if (e.delivered && error == null && Objects.equals(e.last, snapshot)) continue;
            e.delivered = true;
            e.last = snapshot;
            final QueryChange change = new QueryChange(results == null ? null : new ResultSet(results));
            Dispatch.post(() -> {
                if (live.contains(e)) e.listener.changed(change);
            });
        }
    }
}
