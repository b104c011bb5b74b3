package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform: a condition of a query, on one field (a dotted name walks
 * through references). Compares "=", "!=" and "in" (a collection or an array); numbers compare by
 * value. A query with several conditions wants them all.
 */
public class QFilter {

    private final String property;

    private final String compare;

    private final Object value;

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    /**
     * The host's side: whether a stored row meets the condition.
     */
    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        switch (compare) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case "in":
                Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
                return values.stream().anyMatch(one -> same(actual, one));
            default:
                throw new UnsupportedOperationException("compare " + compare);
        }
    }

    private static boolean same(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).longValue() == ((Number) expected).longValue();
        }
        return Objects.equals(actual, expected);
    }
}
