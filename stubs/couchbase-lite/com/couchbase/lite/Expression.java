// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import java.util.Arrays;
import java.util.List;

/**
 * A query expression. Evaluated over each document row with N1QL rules: a comparison with a
 * MISSING operand is MISSING, with a null operand null; only TRUE passes a WHERE.
 */
public abstract class Expression {
    /**
     * Query expression tree: the static factories and operator methods only build Const, Binary,
     * In, Between and NullCheck nodes, and each node's eval computes its value for one row
     * context. Binary AND and OR evaluate the left side first and skip the right side when the
     * left already settles the result (FALSE for AND, TRUE for OR); otherwise MISSING wins over
     * null in AND, while null wins over MISSING in OR. Comparisons give MISSING or null when an
     * operand is MISSING or null, and LIKE gives null when an operand is not a string. In returns
     * a MISSING or null left operand unchanged, while NullCheck always gives a plain boolean.
     * toString renders each node as query text, with string constants in quotes.
     */
    Expression() { }

    abstract Object eval(Eval.Ctx c);

    /** Result column name when selected without an alias (null: generated "$n"). */
    String columnName() { return null; }

    // ---- factories ----

    public static PropertyExpression property(String property) {
        if (property == null) throw new IllegalArgumentException("property cannot be null");
        return new PropertyExpression(property, null);
    }

    /** A constant: String, Number, Boolean, Map, List or null. */
    public static Expression value(Object value) { return new Const(Values.normalize(value)); }

    public static Expression string(String value) { return new Const(value); }

    public static Expression booleanValue(boolean value) { return new Const(value); }

    /** An array of constants. */
    public static Expression list(List<?> value) {
        if (value == null) throw new IllegalArgumentException("list cannot be null");
        return new Const(Values.normalize(value));
    }

    // ---- operators ----

    public Expression equalTo(Expression e) { return new Binary(Op.EQ, this, e); }

    public Expression notEqualTo(Expression e) { return new Binary(Op.NE, this, e); }

    public Expression lessThan(Expression e) { return new Binary(Op.LT, this, e); }

    public Expression lessThanOrEqualTo(Expression e) { return new Binary(Op.LE, this, e); }

    public Expression greaterThan(Expression e) { return new Binary(Op.GT, this, e); }

    public Expression greaterThanOrEqualTo(Expression e) { return new Binary(Op.GE, this, e); }

    /** LIKE: % matches any run of characters, _ one character; case-sensitive. */
    public Expression like(Expression e) { return new Binary(Op.LIKE, this, e); }

    public Expression and(Expression e) { return new Binary(Op.AND, this, e); }

    public Expression or(Expression e) { return new Binary(Op.OR, this, e); }

    /** True when this equals one of the given expressions' values. */
    public Expression in(Expression... expressions) { return new In(this, Arrays.asList(expressions)); }

    /** Inclusive range. */
    public Expression between(Expression lower, Expression upper) { return new Between(this, lower, upper); }

    public Expression isNullOrMissing() { return new NullCheck(this, true); }

    public Expression notNullOrMissing() { return new NullCheck(this, false); }

    static Expression nonNull(Expression e) {
        if (e == null) throw new IllegalArgumentException("expression cannot be null");
        return e;
    }

    // ---- implementations ----

    enum Op {
        EQ("="), NE("!="), LT("<"), LE("<="), GT(">"), GE(">="), LIKE("LIKE"), AND("AND"), OR("OR");
        final String text;

        Op(String text) { this.text = text; }
    }

    static final class Const extends Expression {
        final Object value;

        Const(Object value) { this.value = value; }

        @Override
        Object eval(Eval.Ctx c) { return value; }

        @Override
        public String toString() { return Eval.literal(value); }
    }

    static final class Binary extends Expression {
        final Op op;
        final Expression left;
        final Expression right;

        Binary(Op op, Expression left, Expression right) {
            this.op = op;
            this.left = left;
            this.right = nonNull(right);
        }

        @Override
        Object eval(Eval.Ctx c) {
            Object l = left.eval(c);
            if (op == Op.AND) {
                Object bl = Eval.bool3(l);
                if (Boolean.FALSE.equals(bl)) return false;
                Object br = Eval.bool3(right.eval(c));
                if (Boolean.FALSE.equals(br)) return false;
                if (bl == Eval.MISSING || br == Eval.MISSING) return Eval.MISSING;
                if (bl == null || br == null) return null;
                return true;
            }
            if (op == Op.OR) {
                Object bl = Eval.bool3(l);
                if (Boolean.TRUE.equals(bl)) return true;
                Object br = Eval.bool3(right.eval(c));
                if (Boolean.TRUE.equals(br)) return true;
                if (bl == null || br == null) return null;
                if (bl == Eval.MISSING || br == Eval.MISSING) return Eval.MISSING;
                return false;
            }
            Object r = right.eval(c);
            if (l == Eval.MISSING || r == Eval.MISSING) return Eval.MISSING;
            if (l == null || r == null) return null;
            switch (op) {
                case EQ: return Eval.same(l, r);
                case NE: return !Eval.same(l, r);
                case LT: return Eval.compare(l, r) < 0;
                case LE: return Eval.compare(l, r) <= 0;
                case GT: return Eval.compare(l, r) > 0;
                case GE: return Eval.compare(l, r) >= 0;
                case LIKE:
                    if (!(l instanceof String) || !(r instanceof String)) return null;
                    return Eval.likePattern((String) r).matcher((String) l).matches();
                default: throw new IllegalStateException();
            }
        }

        @Override
        public String toString() { return "(" + left + " " + op.text + " " + right + ")"; }
    }

    static final class In extends Expression {
        final Expression left;
        final List<Expression> items;

        In(Expression left, List<Expression> items) {
            this.left = left;
            this.items = items;
            for (Expression e : items) nonNull(e);
        }

        @Override
        Object eval(Eval.Ctx c) {
            Object l = left.eval(c);
            if (l == Eval.MISSING || l == null) return l;
            for (Expression e : items) if (Eval.same(l, e.eval(c))) return true;
            return false;
        }

        @Override
        public String toString() { return "(" + left + " IN " + items + ")"; }
    }

    static final class Between extends Expression {
        final Expression left;
        final Expression lower;
        final Expression upper;

        Between(Expression left, Expression lower, Expression upper) {
            this.left = left;
            this.lower = nonNull(lower);
            this.upper = nonNull(upper);
        }

        @Override
        Object eval(Eval.Ctx c) {
            Object l = left.eval(c), lo = lower.eval(c), hi = upper.eval(c);
            if (l == Eval.MISSING || lo == Eval.MISSING || hi == Eval.MISSING) return Eval.MISSING;
            if (l == null || lo == null || hi == null) return null;
            return Eval.compare(l, lo) >= 0 && Eval.compare(l, hi) <= 0;
        }

        @Override
        public String toString() { return "(" + left + " BETWEEN " + lower + " AND " + upper + ")"; }
    }

    static final class NullCheck extends Expression {
        final Expression operand;
        final boolean isNull;

        NullCheck(Expression operand, boolean isNull) {
            this.operand = operand;
            this.isNull = isNull;
        }

        @Override
        Object eval(Eval.Ctx c) {
            Object v = operand.eval(c);
            boolean nullOrMissing = v == null || v == Eval.MISSING;
            return isNull == nullOrMissing;
        }

        @Override
        public String toString() { return "(" + operand + (isNull ? " IS NULL OR MISSING)" : " IS NOT NULL OR MISSING)"); }
    }
}
