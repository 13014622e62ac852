// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

/** A value index: recorded by name only (queries scan all documents). */
public final class ValueIndex extends Index {
    private final List<String> properties = new ArrayList<>();

    ValueIndex(ValueIndexItem... items) {
        for (ValueIndexItem i : items) properties.add(i.property);
    }

    @Override
    DbStore.IndexSpec spec() { return new DbStore.IndexSpec(false, properties); }

    @Override
    public String toString() { return "ValueIndex" + properties; }
}
