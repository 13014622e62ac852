// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class From extends AbstractQuery {
    From(Select select, DataSource dataSource) {
        super(null);
        this.select = select;
        this.from = dataSource;
    }

    public Joins join(Join... joins) { return makeJoins(joins); }

    public Where where(Expression expression) { return makeWhere(expression); }

    public OrderBy orderBy(Ordering... orderings) { return makeOrderBy(orderings); }

    public Limit limit(Expression limit) { return makeLimit(limit, null); }

    public Limit limit(Expression limit, Expression offset) { return makeLimit(limit, offset); }
}
