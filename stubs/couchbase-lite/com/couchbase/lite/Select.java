// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.List;

public final class Select {
    final List<SelectResult> results;

    Select(List<SelectResult> results) { this.results = results; }

    public From from(DataSource dataSource) {
        if (dataSource == null) throw new IllegalArgumentException("dataSource cannot be null");
        return new From(this, dataSource);
    }
}
