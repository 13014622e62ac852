// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public abstract class Ordering {
    final Expression expression;
    final boolean ascending;

    Ordering(Expression expression, boolean ascending) {
        this.expression = expression;
        this.ascending = ascending;
    }

    public static SortOrder property(String property) { return new SortOrder(Expression.property(property)); }

    public static SortOrder expression(Expression expression) { return new SortOrder(Expression.nonNull(expression)); }

    /** An ordering, ascending unless descending() is called. */
    public static final class SortOrder extends Ordering {
        SortOrder(Expression expression) { super(expression, true); }

        public Ordering ascending() { return new Plain(expression, true); }

        public Ordering descending() { return new Plain(expression, false); }
    }

    static final class Plain extends Ordering {
        Plain(Expression expression, boolean ascending) { super(expression, ascending); }
    }

    @Override
    public String toString() { return expression + (ascending ? " ASC" : " DESC"); }
}
