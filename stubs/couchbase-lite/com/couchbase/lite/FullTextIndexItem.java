// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class FullTextIndexItem {
    final String property;

    private FullTextIndexItem(String property) { this.property = property; }

    public static FullTextIndexItem property(String property) {
        if (property == null) throw new IllegalArgumentException("property cannot be null");
        return new FullTextIndexItem(property);
    }
}
