/*
 * Describes the PlayRecord entity to the store: its name, its entity ID 1, its class, an ID
 * getter, a cursor factory and one Property object per field. The getters return these static
 * fields. __INSTANCE is passed into each Property, so it has to be declared before them, because
 * static fields initialize in declaration order.
 */
package com.nordetro.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PlayRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PlayRecord_ implements EntityInfo<PlayRecord> {

    public static final String __DB_NAME = "PlayRecord";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "PlayRecord";

    public static final Class<PlayRecord> __ENTITY_CLASS = PlayRecord.class;

    public static final CursorFactory<PlayRecord> __CURSOR_FACTORY = new PlayRecordCursor.Factory();

    @Internal
    static final PlayRecordIdGetter __ID_GETTER = new PlayRecordIdGetter();

    public final static PlayRecord_ __INSTANCE = new PlayRecord_();

    /**
     * The arguments are the entity info, the ordinal, the property ID, the Java type and the name.
     * The true flag and the repeated name mark id as the ID property. Ordinals run 0 to 3 in
     * declaration order, while the IDs run 1 to 4 and match those given in MyObjectBox.
     */
    public final static Property<PlayRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<PlayRecord> audioUri = new Property<>(__INSTANCE, 1, 2, String.class, "audioUri");

    public final static Property<PlayRecord> currentTime = new Property<>(__INSTANCE, 2, 3, long.class, "currentTime");

    public final static Property<PlayRecord> duration = new Property<>(__INSTANCE, 3, 4, long.class, "duration");

    /**
     * Lists the properties in ordinal order, so each property's index in this array equals its
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PlayRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            audioUri,
            currentTime,
            duration
    };

    public final static Property<PlayRecord> __ID_PROPERTY = id;

    @Override
    public Property<PlayRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlayRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlayRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlayRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PlayRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    public static final class PlayRecordIdGetter implements IdGetter<PlayRecord> {

        @Override
        public long getId(PlayRecord entity) {
            return entity.getId();
        }
    }
}
