// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Query functions used by the app: COUNT (aggregate), LOWER, CONTAINS. */
public final class Function {
    /**
     * Only COUNT, LOWER and CONTAINS exist in this stub, while Couchbase Lite's Function also
     * offers others, such as avg, sum, min, max and upper.
     */
    private Function() { }

    /** Number of rows (of the group) where the expression is neither null nor missing. */
    public static Expression count(Expression expression) { return new Count(Expression.nonNull(expression)); }

    public static Expression lower(Expression expression) { return new Lower(Expression.nonNull(expression)); }

    /** True when the string contains the substring (case-sensitive). */
    public static Expression contains(Expression expression, Expression substring) {
        return new Contains(Expression.nonNull(expression), Expression.nonNull(substring));
    }

    static final class Count extends Expression {
        final Expression operand;

        Count(Expression operand) { this.operand = operand; }

        @Override
        Object eval(Eval.Ctx c) {
            List<Eval.Ctx> rows = c.group != null ? c.group : Collections.singletonList(c);
            long n = 0;
            for (Eval.Ctx row : rows) {
                Object v = operand.eval(row);
                if (v != null && v != Eval.MISSING) n++;
            }
            return n;
        }

        @Override
        public String toString() { return "COUNT(" + operand + ")"; }
    }

    static final class Lower extends Expression {
        final Expression operand;

        Lower(Expression operand) { this.operand = operand; }

        @Override
        Object eval(Eval.Ctx c) {
            Object v = operand.eval(c);
            if (v == Eval.MISSING) return v;
            return v instanceof String ? ((String) v).toLowerCase(Locale.ROOT) : null;
        }

        @Override
        public String toString() { return "LOWER(" + operand + ")"; }
    }

    static final class Contains extends Expression {
        final Expression operand;
        final Expression substring;

        Contains(Expression operand, Expression substring) {
            this.operand = operand;
            this.substring = substring;
        }

        @Override
        Object eval(Eval.Ctx c) {
            Object v = operand.eval(c), s = substring.eval(c);
            if (v == Eval.MISSING || s == Eval.MISSING) return Eval.MISSING;
            if (!(v instanceof String) || !(s instanceof String)) return null;
            return ((String) v).contains((String) s);
        }

        @Override
        public String toString() { return "CONTAINS(" + operand + ", " + substring + ")"; }
    }
}
