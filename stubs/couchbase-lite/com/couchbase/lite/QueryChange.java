// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class QueryChange {
    private final Query query;
    private final ResultSet results;
    private final Throwable error;

    QueryChange(Query query, ResultSet results, Throwable error) {
        this.query = query;
        this.results = results;
        this.error = error;
    }

    public Query getQuery() { return query; }

    /** The new results (null if the query failed). */
    public ResultSet getResults() { return results; }

    public Throwable getError() { return error; }
}
