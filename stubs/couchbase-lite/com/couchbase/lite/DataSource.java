// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** The database a query reads, with an optional alias (the name properties and SelectResult.all() use). */
public class DataSource {
    final Database database;
    final String alias;

    DataSource(Database database, String alias) {
        this.database = database;
        this.alias = alias;
    }

    public static As database(Database database) {
        if (database == null) throw new IllegalArgumentException("database cannot be null");
        return new As(database);
    }

    /** Alias, or the database name without one. */
    String name() { return alias != null ? alias : database.getName(); }

    public static final class As extends DataSource {
        As(Database database) { super(database, null); }

        public DataSource as(String alias) { return new DataSource(database, alias); }
    }

    @Override
    public String toString() { return database.getName() + (alias != null ? " AS " + alias : ""); }
}
