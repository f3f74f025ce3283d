/*
 * Builds single comparison terms for Select: prop names a column, and each operator method on
 * Property returns an immutable Condition holding the column, the SQL operator and the value
 * already turned into text. Select reads the three package-private fields and joins them into its
 * WHERE clause, binding only the value.
 */
package com.brinotia.innotechchat.orm.query;

import com.brinotia.innotechchat.orm.SugarRecord;

/**
 * One WHERE term: {@code Condition.prop("COLUMN").eq(value)}; the value is bound as a parameter.
 */
public class Condition {

    /**
     * Written into the WHERE text exactly as given; only value is bound as a parameter.
     */
    final String property;
    final String operator;
    final String value;

    private Condition(String property, String operator, Object value) {
        this.property = property;
        this.operator = operator;
        // Records compare by row id and booleans as 1 or 0, so eq(true) holds the text "1". An
        // unsaved record has a null id, which String.valueOf turns into the text "null".
        if (value instanceof SugarRecord) {
            value = ((SugarRecord) value).getId();
        } else if (value instanceof Boolean) {
            value = ((Boolean) value) ? 1 : 0;
        }
        // Kept as text because Select passes all arguments as a String array.
        this.value = String.valueOf(value);
    }

    /** Starts a condition on the column. */
    public static Property prop(String property) {
        return new Property(property);
    }

    public static class Property {
        private final String name;

        Property(String name) {
            this.name = name;
        }

        /** equals */
        public Condition eq(Object value) {
            return new Condition(name, "=", value);
        }

        /** like */
        public Condition like(Object value) {
            return new Condition(name, "LIKE", value);
        }

        /** not like */
        public Condition notLike(Object value) {
            return new Condition(name, "NOT LIKE", value);
        }

        /** not equals */
        public Condition notEq(Object value) {
            return new Condition(name, "<>", value);
        }

        /** greater than */
        public Condition gt(Object value) {
            return new Condition(name, ">", value);
        }

        /** less than */
        public Condition lt(Object value) {
            return new Condition(name, "<", value);
        }
    }
}
