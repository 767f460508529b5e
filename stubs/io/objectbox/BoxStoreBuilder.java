// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    public static final String DEFAULT_NAME = "objectbox";
    final byte[] model;
    final List<EntityInfo<?>> entities = new ArrayList<>();
    private Object context;
    private File baseDirectory;
    private File directory;
    private String name = DEFAULT_NAME;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        this.context = context;
        return this;
    }

    public BoxStoreBuilder baseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
        return this;
    }

    public BoxStoreBuilder directory(File directory) {
        this.directory = directory;
        return this;
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    /** As ObjectBox places it: the directory given, else base directory/name, else files dir/objectbox/name. */
    File resolveDirectory() {
        if (directory != null) return directory;
        if (baseDirectory != null) return new File(baseDirectory, name);
        if (context == null) throw new IllegalStateException("No base directory or Android context given");
        return new File(new File(((Context) context).getFilesDir(), DEFAULT_NAME), name);
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
