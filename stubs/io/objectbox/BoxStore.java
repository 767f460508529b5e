// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox;

import io.objectbox.exception.DbException;

import java.io.Closeable;
import java.io.File;
import java.util.*;

/**
 * A store in one directory: each entity's rows live in its {@link Box}, which keeps them in a file of that
 * directory (rewritten on every change), so they survive closing and reopening the store.
 */
public class BoxStore implements Closeable {
    final File directory;
    final Map<String, Set<Integer>> uniqueProperties;
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        directory = builder.resolveDirectory();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new DbException("Could not create directory: " + directory.getAbsolutePath());
        }
        uniqueProperties = ModelBuilder.uniqueProperties(builder.model);
        for (EntityInfo<?> info : builder.entities) entities.put(info.getEntityClass(), info);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        checkOpen();
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    public File getDirectory() {
        return directory;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("Store is closed");
    }
}
