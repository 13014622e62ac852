// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.List;

/** A document property by path ("a.b.c", "a[0]"), of the main data source or of an alias. */
public final class PropertyExpression extends Expression {
    private final String path;
    private final String alias;
    private final List<Object> segments;

    PropertyExpression(String path, String alias) {
        this.path = path;
        this.alias = alias;
        this.segments = Eval.parsePath(path);
    }

    /** The same property of the data source with this alias. */
    public Expression from(String alias) { return new PropertyExpression(path, alias); }

    @Override
    Object eval(Eval.Ctx c) {
        DbStore.Rev r = c.source(alias);
        return r == null ? Eval.MISSING : Eval.walk(r.body, segments, 0);
    }

    /** Selected without an alias, the column is named after the last path component. */
    @Override
    String columnName() {
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (segments.get(i) instanceof String) return (String) segments.get(i);
        }
        return path;
    }

    @Override
    public String toString() { return (alias != null ? alias + "." : "") + path; }
}
