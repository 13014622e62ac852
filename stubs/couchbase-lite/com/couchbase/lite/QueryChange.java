// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class QueryChange {
    private final ResultSet results;

    QueryChange(ResultSet results) { this.results = results; }

    /** The new results (null if the query failed). */
    public ResultSet getResults() { return results; }
}
