// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class Meta {
    private Meta() { }

    /** The document id; selected without an alias its column is named "id". */
    public static final MetaExpression id = new MetaExpression(null);
}
