// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** A query built with QueryBuilder. */
public interface Query {
    ResultSet execute() throws CouchbaseLiteException;

    /** A readable description of the query. */
    String explain() throws CouchbaseLiteException;

    /**
     * Makes the query live: the listener gets the current results soon (asynchronously) and again
     * each time a database change alters them.
     */
    ListenerToken addChangeListener(QueryChangeListener listener);

    void removeChangeListener(ListenerToken token);
}
