// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.exception.NonUniqueResultException;

import java.util.*;

/** Runs over the box's current rows each time it is asked. */
public class Query<T> {
    private final Box<T> box;
    private final QueryBuilder.RowTest filter;
    private final List<Comparator<Map.Entry<Long, Map<Integer, Object>>>> orders;
    private final String description;

    Query(Box<T> box, QueryBuilder.RowTest filter,
          List<Comparator<Map.Entry<Long, Map<Integer, Object>>>> orders, String description) {
        this.box = box;
        this.filter = filter;
        this.orders = orders;
        this.description = description;
    }

    private List<Map.Entry<Long, Map<Integer, Object>>> rows() {
        List<Map.Entry<Long, Map<Integer, Object>>> found = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> e : box.rowsSnapshot()) {
            if (filter.test(e.getKey(), e.getValue())) found.add(e);
        }
        for (int i = orders.size() - 1; i >= 0; i--) Collections.sort(found, orders.get(i)); // stable
        return found;
    }

    public List<T> find() {
        List<T> result = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> e : rows()) result.add(box.read(e.getKey(), e.getValue()));
        return result;
    }

    public T findFirst() {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = rows();
        return rows.isEmpty() ? null : box.read(rows.get(0).getKey(), rows.get(0).getValue());
    }

    public T findUnique() {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = rows();
        if (rows.size() > 1) throw new NonUniqueResultException("Query does not have a unique result (more than one result): " + rows.size());
        return rows.isEmpty() ? null : box.read(rows.get(0).getKey(), rows.get(0).getValue());
    }

    public long count() {
        return rows().size();
    }

    public String describeParameters() {
        return description;
    }

    /** The box these results come from (for the Rx wrappers, which re-run the query on its changes). */
    public Box<T> getBox() {
        return box;
    }
}
