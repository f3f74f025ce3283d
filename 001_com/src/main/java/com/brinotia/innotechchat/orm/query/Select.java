/*
 * Collects query parts for one class and hands them to SugarRecord.find: where appends bound
 * terms, orderBy and limit set raw SQL fragments, and list or first runs the query. The builder is
 * mutable, so each where call adds to what earlier calls built.
 */
package com.brinotia.innotechchat.orm.query;

import com.brinotia.innotechchat.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Query builder: {@code Select.from(Type.class).where(conditions).orderBy(orderBy).limit(limit).list()} lists, {@code .first()} gives the first row.
 */
public class Select<T> {

    private final Class<T> type;
    /**
     * Terms and their values are appended together, so the n-th ? always matches the n-th entry of
     * args.
     */
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    private Select(Class<T> type) {
        this.type = type;
    }

    /** from */
    public static <T> Select<T> from(Class<T> type) {
        return new Select<>(type);
    }

    /** where, all conditions joined by AND */
    public Select<T> where(Condition... conditions) {
        // Example: where(prop("A").eq(1), prop("B").gt(2)) yields "A = ? AND B > ?" with args "1"
        // and "2".
        for (Condition c : conditions) {
            where.append(where.length() == 0 ? "" : " AND ").append(c.property).append(' ').append(c.operator).append(" ?");
            args.add(c.value);
        }
        return this;
    }

    /** order by */
    public Select<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** limit */
    public Select<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    /** list */
    public List<T> list() {
        // An empty clause is passed as null so no WHERE is sent.
        return SugarRecord.find(type, where.length() == 0 ? null : where.toString(), args.toArray(new String[0]), null, orderBy, limit);
    }

    /** first row or null */
    public T first() {
        // Overwrites any earlier limit on this builder, so a later list() call also returns at
        // most one row.
        limit = "1";
        List<T> list = list();
        return list.isEmpty() ? null : list.get(0);
    }
}
