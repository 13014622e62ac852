// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** Inner join of another data source on a condition. */
public class Join {
    final DataSource dataSource;
    final Expression on;

    Join(DataSource dataSource, Expression on) {
        this.dataSource = dataSource;
        this.on = on;
    }

    public static On join(DataSource dataSource) {
        if (dataSource == null) throw new IllegalArgumentException("dataSource cannot be null");
        return new On(dataSource);
    }

    public static final class On extends Join {
        On(DataSource dataSource) { super(dataSource, null); }

        public Join on(Expression expression) { return new Join(dataSource, Expression.nonNull(expression)); }
    }

    @Override
    public String toString() { return "JOIN " + dataSource + (on != null ? " ON " + on : ""); }
}
