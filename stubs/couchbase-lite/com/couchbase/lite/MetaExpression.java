// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** Document metadata (the document id) of the main data source or of an alias. */
public final class MetaExpression extends Expression {
    private final String alias;

    MetaExpression(String alias) { this.alias = alias; }

    public Expression from(String alias) { return new MetaExpression(alias); }

    @Override
    Object eval(Eval.Ctx c) {
        DbStore.Rev r = c.source(alias);
        return r == null ? Eval.MISSING : r.id;
    }

    @Override
    String columnName() { return "id"; }

    @Override
    public String toString() { return "META(" + (alias != null ? alias : "") + ").id"; }
}
