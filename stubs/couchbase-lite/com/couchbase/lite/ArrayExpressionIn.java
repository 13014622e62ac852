// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

public final class ArrayExpressionIn {
    private final VariableExpression variable;

    ArrayExpressionIn(VariableExpression variable) { this.variable = variable; }

    public ArrayExpressionSatisfies in(Expression expression) {
        return new ArrayExpressionSatisfies(variable, Expression.nonNull(expression));
    }
}
