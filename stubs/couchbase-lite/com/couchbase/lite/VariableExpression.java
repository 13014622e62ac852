// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.List;

/** An array variable ("x") or a path inside it ("x.a.b"), bound by ArrayExpression.any(...). */
public final class VariableExpression extends Expression {
    private final String name;
    private final List<Object> segments;

    VariableExpression(String name) {
        this.name = name;
        this.segments = Eval.parsePath(name);
        if (segments.isEmpty() || !(segments.get(0) instanceof String)) {
            throw new IllegalArgumentException("Invalid variable name: " + name);
        }
    }

    String variableName() { return (String) segments.get(0); }

    @Override
    Object eval(Eval.Ctx c) {
        if (!c.vars.containsKey(variableName())) return Eval.MISSING;
        return Eval.walk(c.vars.get(variableName()), segments, 1);
    }

    @Override
    public String toString() { return "?" + name; }
}
