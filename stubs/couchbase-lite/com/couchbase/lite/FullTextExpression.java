// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

/** match(query) against a full-text index: every word of the query must be a word of the indexed property ("word*" = prefix). */
public final class FullTextExpression {
    private final String indexName;

    private FullTextExpression(String indexName) { this.indexName = indexName; }

    public static FullTextExpression index(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null");
        return new FullTextExpression(name);
    }

    public Expression match(String query) {
        if (query == null) throw new IllegalArgumentException("query cannot be null");
        return new Match(indexName, query);
    }

    static final class Match extends Expression {
        final String indexName;
        final String query;

        Match(String indexName, String query) {
            this.indexName = indexName;
            this.query = query;
        }

        @Override
        Object eval(Eval.Ctx c) {
            DbStore.IndexSpec spec = c.store.index(indexName);
            if (spec == null || !spec.fullText) throw new Eval.QueryError("No full-text index named '" + indexName + "'");
            DbStore.Rev r = c.source(null);
            if (r == null) return Eval.MISSING;
            List<String> words = new ArrayList<>();
            for (String p : spec.properties) {
                Object v = Eval.walk(r.body, Eval.parsePath(p), 0);
                if (v != Eval.MISSING) Eval.words(v, words);
            }
            return Eval.ftsMatch(words, query);
        }

        @Override
        public String toString() { return "MATCH(" + indexName + ", '" + query + "')"; }
    }
}
