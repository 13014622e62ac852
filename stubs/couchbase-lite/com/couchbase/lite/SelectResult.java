// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/**
 * A result column. Column names: the alias given with as(); else the last component of a
 * property path; "id" for Meta.id; for all() the data source alias or the database name; else "$n".
 */
public class SelectResult {
    final Expression expression; // null: all()
    final String alias;

    SelectResult(Expression expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    public static As property(String property) { return new As(Expression.property(property)); }

    public static As expression(Expression expression) { return new As(Expression.nonNull(expression)); }

    /** The whole document, as a dictionary. */
    public static SelectResult all() { return new SelectResult(null, null); }

    public static final class As extends SelectResult {
        As(Expression expression) { super(expression, null); }

        public SelectResult as(String alias) { return new SelectResult(expression, alias); }
    }

    String columnName(DataSource from, int index) {
        if (alias != null) return alias;
        if (expression == null) return from.name();
        String n = expression.columnName();
        return n != null ? n : "$" + (index + 1);
    }

    @Override
    public String toString() {
        return (expression == null ? "*" : expression.toString()) + (alias != null ? " AS " + alias : "");
    }
}
