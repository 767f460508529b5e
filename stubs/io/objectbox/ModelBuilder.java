// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Collects the model that the generated MyObjectBox classes describe. The stand-in keeps what its store
 * checks: the entities and, per property, its id and flags (UNIQUE is enforced on put).
 */
public class ModelBuilder {
    static final int FLAG_UNIQUE = 32;
    private final StringBuilder model = new StringBuilder();

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        model.append("E\t").append(name).append('\n');
        return new EntityBuilder();
    }

    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Entity name to the ids of its unique properties, read back from {@link #build()}'s bytes. */
    static Map<String, Set<Integer>> uniqueProperties(byte[] model) {
        Map<String, Set<Integer>> unique = new HashMap<>();
        String entity = null;
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split("\t");
            if (f[0].equals("E")) {
                entity = f[1];
                unique.put(entity, new HashSet<Integer>());
            } else if (f[0].equals("P") && (Integer.parseInt(f[3]) & FLAG_UNIQUE) != 0) {
                unique.get(entity).add(Integer.parseInt(f[2]));
            }
        }
        return unique;
    }

    public class EntityBuilder {
        private PropertyBuilder property;

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            finishProperty();
            return property = new PropertyBuilder(name);
        }

        public ModelBuilder entityDone() {
            finishProperty();
            return ModelBuilder.this;
        }

        private void finishProperty() {
            if (property != null) {
                model.append("P\t").append(property.name).append('\t').append(property.id).append('\t')
                        .append(property.flags).append('\n');
                property = null;
            }
        }
    }

    public static class PropertyBuilder {
        final String name;
        int id;
        int flags;

        PropertyBuilder(String name) {
            this.name = name;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }
    }
}
