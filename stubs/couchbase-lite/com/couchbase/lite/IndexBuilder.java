// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class IndexBuilder {
    private IndexBuilder() { }

    public static ValueIndex valueIndex(ValueIndexItem... items) { return new ValueIndex(items); }

    public static FullTextIndex fullTextIndex(FullTextIndexItem... items) { return new FullTextIndex(items); }
}
