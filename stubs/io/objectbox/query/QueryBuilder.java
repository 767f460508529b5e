// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.*;

/**
 * Conditions are ANDed; and()/or() join the last condition with the next one, left to right. A condition
 * on a property without a stored value (null) is false, except isNull.
 */
public class QueryBuilder<T> {
    public enum StringOrder { CASE_INSENSITIVE, CASE_SENSITIVE }

    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;

    interface Condition {
        boolean test(Object value);
    }

    /** Tests a stored row: its id and its values by property id. */
    interface RowTest {
        boolean test(long id, Map<Integer, Object> row);
    }

    private final Box<T> box;
    private final EntityInfo<T> info;
    private final List<RowTest> tests = new ArrayList<>();
    private final List<Comparator<Map.Entry<Long, Map<Integer, Object>>>> orders = new ArrayList<>();
    private final StringBuilder description = new StringBuilder();
    private int combine; // 0: and (default), 1: and(), 2: or()

    public QueryBuilder(Box<T> box, EntityInfo<T> info) {
        this.box = box;
        this.info = info;
    }

    static Object value(Property<?> p, long id, Map<Integer, Object> row) {
        return p.isId ? (Object) id : row.get(p.id);
    }

    private QueryBuilder<T> add(final Property<T> p, String text, final Condition c) {
        final RowTest test = new RowTest() {
            @Override
            public boolean test(long id, Map<Integer, Object> row) {
                Object v = value(p, id, row);
                return c.test(v);
            }
        };
        // Here an and()/or() with no earlier condition is dropped, and the new condition is simply
        // ANDed. A second and()/or() before a condition just replaces the first. ObjectBox throws
        // IllegalStateException in both cases.
        if (combine != 0 && !tests.isEmpty()) {
            final RowTest last = tests.remove(tests.size() - 1);
            final boolean or = combine == 2;
            tests.add(new RowTest() {
                @Override
                public boolean test(long id, Map<Integer, Object> row) {
                    return or ? last.test(id, row) || test.test(id, row) : last.test(id, row) && test.test(id, row);
                }
            });
            description.append(or ? " OR " : " AND ");
        } else {
            tests.add(test);
            if (description.length() > 0) description.append("\n");
        }
        description.append(p.name).append(' ').append(text);
        combine = 0;
        return this;
    }

    public QueryBuilder<T> and() {
        combine = 1;
        return this;
    }

    public QueryBuilder<T> or() {
        combine = 2;
        return this;
    }

    private static boolean sameString(Object v, String s, StringOrder order) {
        return v instanceof String && (order == StringOrder.CASE_SENSITIVE
                ? v.equals(s) : ((String) v).equalsIgnoreCase(s));
    }

    private static String cased(Object v, StringOrder order) {
        return order == StringOrder.CASE_SENSITIVE ? (String) v : ((String) v).toLowerCase(Locale.ROOT);
    }

    public QueryBuilder<T> equal(Property<T> p, final String value, final StringOrder order) {
        return add(p, "== \"" + value + "\"", new Condition() {
            public boolean test(Object v) {
                return sameString(v, value, order);
            }
        });
    }

    /** The older form without a StringOrder: case-insensitive. */
    public QueryBuilder<T> equal(Property<T> p, String value) {
        return equal(p, value, StringOrder.CASE_INSENSITIVE);
    }

    public QueryBuilder<T> notEqual(Property<T> p, final String value, final StringOrder order) {
        return add(p, "!= \"" + value + "\"", new Condition() {
            public boolean test(Object v) {
                return v instanceof String && !sameString(v, value, order);
            }
        });
    }

    public QueryBuilder<T> equal(Property<T> p, final long value) {
        return add(p, "== " + value, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && ((Number) v).longValue() == value;
            }
        });
    }

    public QueryBuilder<T> notEqual(Property<T> p, final long value) {
        return add(p, "!= " + value, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && ((Number) v).longValue() != value;
            }
        });
    }

    public QueryBuilder<T> equal(Property<T> p, boolean value) {
        return equal(p, value ? 1 : 0);
    }

    public QueryBuilder<T> notEqual(Property<T> p, boolean value) {
        return notEqual(p, value ? 1 : 0);
    }

    public QueryBuilder<T> greater(Property<T> p, final long value) {
        return add(p, "> " + value, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && ((Number) v).longValue() > value;
            }
        });
    }

    public QueryBuilder<T> less(Property<T> p, final long value) {
        return add(p, "< " + value, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && ((Number) v).longValue() < value;
            }
        });
    }

    public QueryBuilder<T> startsWith(Property<T> p, final String value, final StringOrder order) {
        return add(p, "starts with \"" + value + "\"", new Condition() {
            public boolean test(Object v) {
                return v instanceof String && cased(v, order).startsWith(cased(value, order));
            }
        });
    }

    public QueryBuilder<T> contains(Property<T> p, final String value, final StringOrder order) {
        return add(p, "contains \"" + value + "\"", new Condition() {
            public boolean test(Object v) {
                return v instanceof String && cased(v, order).contains(cased(value, order));
            }
        });
    }

    public QueryBuilder<T> in(Property<T> p, final String[] values, final StringOrder order) {
        return add(p, "in " + Arrays.toString(values), new Condition() {
            public boolean test(Object v) {
                for (String s : values) if (sameString(v, s, order)) return true;
                return false;
            }
        });
    }

    public QueryBuilder<T> isNull(Property<T> p) {
        return add(p, "is null", new Condition() {
            public boolean test(Object v) {
                return v == null;
            }
        });
    }

    public QueryBuilder<T> notNull(Property<T> p) {
        return add(p, "is not null", new Condition() {
            public boolean test(Object v) {
                return v != null;
            }
        });
    }

    public QueryBuilder<T> order(Property<T> p) {
        return order(p, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> p) {
        return order(p, DESCENDING);
    }

    /** Nulls first; strings ignore case unless CASE_SENSITIVE is given. Later orders break ties. */
    public QueryBuilder<T> order(final Property<T> p, final int flags) {
        orders.add(new Comparator<Map.Entry<Long, Map<Integer, Object>>>() {
            @Override
            public int compare(Map.Entry<Long, Map<Integer, Object>> a, Map.Entry<Long, Map<Integer, Object>> b) {
                int c = compareValues(value(p, a.getKey(), a.getValue()), value(p, b.getKey(), b.getValue()),
                        (flags & CASE_SENSITIVE) != 0);
                return (flags & DESCENDING) != 0 ? -c : c;
            }
        });
        return this;
    }

    private static int compareValues(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        String x = String.valueOf(a), y = String.valueOf(b);
        return caseSensitive ? x.compareTo(y) : x.compareToIgnoreCase(y);
    }

    /**
     * In this stub, build() copies the conditions and orders, and the builder stays usable
     * afterwards. An and()/or() left pending with no condition after it is ignored. ObjectBox's
     * build() throws IllegalStateException on such a pending operator, and it closes the builder,
     * so later calls on it throw.
     */
    public Query<T> build() {
        final List<RowTest> all = new ArrayList<>(tests);
        RowTest filter = new RowTest() {
            @Override
            public boolean test(long id, Map<Integer, Object> row) {
                for (RowTest t : all) if (!t.test(id, row)) return false;
                return true;
            }
        };
        return new Query<>(box, filter, new ArrayList<>(orders), description.toString());
    }
}
