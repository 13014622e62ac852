// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class Joins extends AbstractQuery {
    Joins(AbstractQuery prev) { super(prev); }

    public OrderBy orderBy(Ordering... orderings) { return makeOrderBy(orderings); }

    public Limit limit(Expression limit) { return makeLimit(limit, null); }

    public Limit limit(Expression limit, Expression offset) { return makeLimit(limit, offset); }
}
