// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** Rows grouped by the given values; aggregate functions (count) run per group. */
public final class GroupBy extends AbstractQuery {
    GroupBy(AbstractQuery prev) { super(prev); }
}
