// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.List;

public final class ArrayExpressionSatisfies {
    private final VariableExpression variable;
    private final Expression in;

    ArrayExpressionSatisfies(VariableExpression variable, Expression in) {
        this.variable = variable;
        this.in = in;
    }

    /** True when at least one item of the array makes the condition true. */
    public Expression satisfies(Expression condition) {
        return new Any(variable.variableName(), in, Expression.nonNull(condition));
    }

    static final class Any extends Expression {
        final String name;
        final Expression in;
        final Expression condition;

        Any(String name, Expression in, Expression condition) {
            this.name = name;
            this.in = in;
            this.condition = condition;
        }

        @Override
        Object eval(Eval.Ctx c) {
            Object a = in.eval(c);
            if (a == Eval.MISSING || a == null) return a;
            if (!(a instanceof List)) return false;
            for (Object item : (List<?>) a) {
                if (Eval.truthy(condition.eval(c.withVar(name, item)))) return true;
            }
            return false;
        }

        @Override
        public String toString() { return "(ANY " + name + " IN " + in + " SATISFIES " + condition + ")"; }
    }
}
