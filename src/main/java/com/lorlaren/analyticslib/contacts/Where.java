package com.lorlaren.analyticslib.contacts;

import android.database.DatabaseUtils;

import java.util.List;

final class Where {

    private StringBuilder where;

    /**
     * Used to Operator common usages, not exposed publicly
     */
    private enum Operator {
        Equal("="),
        NotEqual("!="),
        GreaterThan(">"),
        GreaterThanOrEqual(">="),
        LessThan("<"),
        LessThanOrEqual("<="),
        Like(" LIKE "),
        NotLike(" NOT LIKE "),
        Is(" IS "),
        IsNot(" IS NOT "),
        In(" IN "),
        NotIn(" NOT IN ");

        private final String value;

        Operator(final String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }

    /**
     * Builds "column operator condition" with no spacing of its own; the symbolic operators have
     * none, so equalTo("Score", 80) gives "Score=80".
     */
    private Where(final String column, final String condition, final Operator operator) {
        where = new StringBuilder(column).append(operator.toString()).append(condition);
    }

    /**
     * Builds "column IN (a, b, c)". Each element goes through toSafeString, so Strings are quoted
     * and others are written as-is. An empty list yields "column IN ()".
     */
    private Where(final String column, final List<?> conditions, final Operator operator) {
        boolean first = true;
        where = new StringBuilder(column).append(operator).append("(");

        // The first flag keeps the ", " separator between elements only, never before the first
        // one.
        for (Object condition : conditions) {
            if (first) {
                first = false;
            } else {
                where.append(", ");
            }
            where.append(toSafeString(condition));
        }

        where.append(")");
    }

    /**
     * Check to see if the column's value is in a list, Example: in("StudentName", new ArrayList(){"Mike", "John",
     * "Jim"})
     *
     * @param column The column name
     * @param list   The allowed values in a list
     */
    static Where in(final String column, final List<?> list) {
        return new Where(column, list, Operator.In);
    }

    /**
     * Check to see if the column's value is in the sub-query, Example: in("StudentName", subQuery)
     *
     * @param column   The column name
     * @param subQuery The sub-query condition
     */
    static Where in(final String column, final String subQuery) {
        return new Where(column, subQuery, Operator.In);
    }

    /**
     * Check to see if the column's value is not in a list, Example: notIn("StudentName", new ArrayList(){"Mike", "John",
     * "Jim"})
     *
     * @param column The column name
     * @param list   The disallowed values in a list
     */
    static Where notIn(final String column, final List<?> list) {
        return new Where(column, list, Operator.NotIn);
    }

    /**
     * Check to see if the column's value equals to, Example: equalTo("StudentName", "Jim")
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where equalTo(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.Equal);
    }

    /**
     * Check to see if the column's value startWiths to, Example: startsWith("StudentName", "Jim")
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where startsWith(final String column, final Object value) {
        return new Where(column, String.format("'%s%%'", value.toString().replace("'", "''")), Operator.Like);
    }

    /**
     * Check to see if the column's value endsWith to, Example: endsWith("StudentName", "Jim")
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where endsWith(final String column, final Object value) {
        return new Where(column, String.format("'%%%s'", value.toString().replace("'", "''")), Operator.Like);
    }

    /**
     * Check to see if the column's value contains to, Example: contains("StudentName", "Jim")
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where contains(final String column, final Object value) {
        return new Where(column, String.format("'%%%s%%'", value.toString().replace("'", "''")), Operator.Like);
    }

    /**
     * Check to see if the column's value doesNotStartWith to, Example: doesNotStartWith("StudentName", "Jim")
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where doesNotStartWith(final String column, final Object value) {
        return new Where(column, String.format("'%s%%'", value.toString().replace("'", "''")), Operator.NotLike);
    }

    /**
     * Check to see if the column's value is not equal to, Example: notEqualTo("StudentName", "Jim")
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where notEqualTo(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.NotEqual);
    }

    /**
     * Check to see if the column's value is greater than, Example: greaterThan("Score", 80)
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where greaterThan(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.GreaterThan);
    }

    /**
     * Check to see if the column's value is greater than or equal to, Example: greaterThanOrEqual("Score", 80)
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where greaterThanOrEqual(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.GreaterThanOrEqual);
    }

    /**
     * Check to see if the column's value is less than, Example: lessThan("Score", 80)
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where lessThan(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.LessThan);
    }

    /**
     * Check to see if the column's value is less than or equal to , Example: lessThanOrEqual("Score", 80)
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where lessThanOrEqual(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.LessThanOrEqual);
    }

    /**
     * Check to see if the column's value is is, Example: is("Score", 80)
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where is(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.Is);
    }

    /**
     * Check to see if the column's value is is not, Example: isNot("Score", 80)
     *
     * @param column The column name
     * @param value  The compared value
     */
    static Where isNot(final String column, final Object value) {
        return new Where(column, toSafeString(value), Operator.IsNot);
    }

    /**
     * Add a where clause and the logical operator AND, Example: and(whereClause) that composes ...WHERE enableCount >
     * 10 AND deviceRemarks = 'iPhone'...
     *
     * @param childWhere The where clause
     */
    Where and(final Where childWhere) {
        this.where = new StringBuilder(String.format("( %s AND %s )", this.where.toString(), childWhere.toString()));
        return this;
    }

    /**
     * Add a where clause and the logical operator OR, Example: or(whereClause) that composes ...WHERE enableCount >
     * 10 OR deviceRemarks = 'iPhone'...
     *
     * @param childWhere The where clause
     */
    Where or(final Where childWhere) {
        this.where = new StringBuilder(String.format("( %s OR %s )", this.where.toString(), childWhere.toString()));
        return this;
    }

    @Override
    public String toString() {
        return this.where.toString();
    }

    /**
     * Only String values pass through sqlEscapeString, which quotes them and doubles inner quotes.
     * Other types use toString unchanged. The value must be non-null.
     */
    private static String toSafeString(Object value) {
        boolean isString = value instanceof String;
        String converted = value.toString();
        if (isString) {
            converted = DatabaseUtils.sqlEscapeString(converted);
        }
        return converted;
    }
}
