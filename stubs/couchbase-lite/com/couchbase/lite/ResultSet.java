// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Rows of a query, read once: iterating (or allResults()) consumes them, like the library's cursor. */
public final class ResultSet implements Iterable<Result> {
    private final List<Result> rows;
    private int position;

    ResultSet(List<Result> rows) { this.rows = rows; }

    /** The next row, or null at the end. */
    private synchronized Result next() {
        return position < rows.size() ? rows.get(position++) : null;
    }

    /** The rows not read yet. */
    public synchronized List<Result> allResults() {
        List<Result> rest = new ArrayList<>(rows.subList(position, rows.size()));
        position = rows.size();
        return rest;
    }

    @Override
    public Iterator<Result> iterator() {
        return new Iterator<Result>() {
            @Override
            public boolean hasNext() {
                synchronized (ResultSet.this) {
                    return position < rows.size();
                }
            }

            @Override
            public Result next() {
                Result r = ResultSet.this.next();
                if (r == null) throw new NoSuchElementException();
                return r;
            }
        };
    }
}
