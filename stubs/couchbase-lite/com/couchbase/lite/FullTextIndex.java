// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

/** A full-text index: remembers the properties whose words FullTextExpression.match searches. */
public final class FullTextIndex extends Index {
    private final List<String> properties = new ArrayList<>();

    FullTextIndex(FullTextIndexItem... items) {
        for (FullTextIndexItem i : items) properties.add(i.property);
    }

    @Override
    DbStore.IndexSpec spec() { return new DbStore.IndexSpec(true, properties); }
}
