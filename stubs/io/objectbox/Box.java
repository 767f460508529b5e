// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.DbException;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;

import java.io.*;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rows of one entity: id to (property id to value), kept in the file "&lt;entity&gt;.box" of the store's
 * directory. Entities are written through their generated Cursor and read back into their fields by the
 * names of their Property meta data.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final File file;
    private final Set<Integer> unique;
    private final Map<String, Field> fields = new HashMap<>();
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        this.file = new File(store.directory, info.getDbName() + ".box");
        Set<Integer> u = store.uniqueProperties.get(info.getEntityName());
        this.unique = u != null ? u : Collections.<Integer>emptySet();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                lastId = in.readLong();
                rows = (TreeMap<Long, Map<Integer, Object>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new DbException("Could not read " + file + ": " + e);
            }
        }
    }

    public long put(T entity) {
        put(Collections.singletonList(entity));
        return info.getIdGetter().getId(entity);
    }

    /** All or none: a failing put (e.g. a unique value taken) leaves the stored rows as they were. */
    public void put(Collection<T> entities) {
        // One lock on the store covers reads and writes of every box here, so a read waits for any
        // write in progress, where ObjectBox lets reads run alongside a write.
        synchronized (store) {
            store.checkOpen();
            TreeMap<Long, Map<Integer, Object>> before = new TreeMap<>(rows);
            long lastIdBefore = lastId;
            Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(store), Cursor.nextHandle(), store);
            try {
                for (T entity : entities) cursor.put(entity);
            } catch (RuntimeException e) {
                rows = before;
                lastId = lastIdBefore;
                throw e;
            } finally {
                cursor.close();
            }
            // Each successful put, like each remove, writes every row of this entity to the file
            // again, so its cost grows with the whole box rather than with the changed objects.
            save();
        }
        changed();
    }

    /** Called by the Cursor with a complete row. */
    long commit(long id, Map<Integer, Object> row) {
        if (id == 0) {
            id = lastId + 1;
        } else if (id > lastId) {
            throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id
                    + " (vs. " + (lastId + 1) + "). Use ID 0 (zero) to insert new objects.");
        }
        for (Integer p : unique) {
            Object value = row.get(p);
            if (value == null) continue;
            for (Map.Entry<Long, Map<Integer, Object>> other : rows.entrySet()) {
                if (other.getKey() != id && value.equals(other.getValue().get(p))) {
                    throw new UniqueViolationException("Unique constraint for " + info.getEntityName()
                            + " property " + p + " would be violated by putting value " + value);
                }
            }
        }
        lastId = Math.max(lastId, id);
        rows.put(id, row);
        return id;
    }

    public T get(long id) {
        synchronized (store) {
            store.checkOpen();
            Map<Integer, Object> row = rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> e : rowsSnapshot()) all.add(read(e.getKey(), e.getValue()));
        return all;
    }

    public long count() {
        synchronized (store) {
            store.checkOpen();
            return rows.size();
        }
    }

    public boolean remove(long id) {
        return removeIds(Collections.singletonList(id)) > 0;
    }

    public boolean remove(T entity) {
        return remove(info.getIdGetter().getId(entity));
    }

    public void remove(Collection<T> entities) {
        List<Long> ids = new ArrayList<>();
        for (T entity : entities) ids.add(info.getIdGetter().getId(entity));
        removeIds(ids);
    }

    private int removeIds(Collection<Long> ids) {
        int removed = 0;
        synchronized (store) {
            store.checkOpen();
            for (Long id : ids) if (rows.remove(id) != null) removed++;
            if (removed > 0) save();
        }
        if (removed > 0) changed();
        return removed;
    }

    public void removeAll() {
        synchronized (store) {
            store.checkOpen();
            rows.clear();
            save();
        }
        changed();
    }

    public QueryBuilder<T> query() {
        store.checkOpen();
        return new QueryBuilder<>(this, info);
    }

    @Internal
    public List<Map.Entry<Long, Map<Integer, Object>>> rowsSnapshot() {
        synchronized (store) {
            store.checkOpen();
            return new ArrayList<>(rows.entrySet());
        }
    }

    @Internal
    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    @Internal
    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void changed() {
        for (Runnable observer : observers) observer.run();
    }

    private void save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeLong(lastId);
            out.writeObject(rows);
        } catch (IOException e) {
            throw new DbException("Could not write " + file + ": " + e);
        }
        if (!tmp.renameTo(file)) throw new DbException("Could not replace " + file);
    }

    /** A new entity (no-argument constructor) with each stored property set into the field of its name. */
    @Internal
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T read(long id, Map<Integer, Object> row) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> p : info.getAllProperties()) {
                Object value = p.isId ? (Object) id : row.get(p.id);
                if (value == null) continue;
                if (p.converterClass != null) {
                    value = ((PropertyConverter) p.converterClass.newInstance()).convertToEntityProperty(value);
                }
                Field field = field(p.name);
                field.set(entity, coerce(value, field.getType()));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("Could not read " + info.getEntityName() + " " + id + ": " + e);
        }
    }

    private Field field(String name) throws NoSuchFieldException {
        Field field = fields.get(name);
        if (field != null) return field;
        for (Class<?> c = info.getEntityClass(); c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                fields.put(name, field);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(info.getEntityName() + "." + name);
    }

    private static Object coerce(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        return value;
    }
}
