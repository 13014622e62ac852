// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.Arrays;

public final class QueryBuilder {
    private QueryBuilder() { }

    public static Select select(SelectResult... results) {
        if (results == null || results.length == 0) throw new IllegalArgumentException("select needs at least one result");
        return new Select(Arrays.asList(results));
    }
}
