// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class Joins extends AbstractQuery {
    Joins(AbstractQuery prev) { super(prev); }

    public OrderBy orderBy(Ordering... orderings) { return makeOrderBy(orderings); }
}
