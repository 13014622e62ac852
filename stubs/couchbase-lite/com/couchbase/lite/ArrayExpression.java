// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

/** ANY variable IN array SATISFIES condition. */
public final class ArrayExpression {
    private ArrayExpression() { }

    public static VariableExpression variable(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null");
        return new VariableExpression(name);
    }

    public static ArrayExpressionIn any(VariableExpression variable) {
        if (variable == null) throw new IllegalArgumentException("variable cannot be null");
        return new ArrayExpressionIn(variable);
    }
}
