/*
 * ObjectBox metadata for the EnttResourceSubFile entity: its store name, entity id 2, one Property
 * per field, the id getter and the cursor factory. The store reads it through the EntityInfo
 * methods, which return these static values. EnttResourceSubFileCursor copies its property ids
 * from the Property fields when that class initializes.
 */
package com.jallarix.common.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EnttResourceSubFile_ implements EntityInfo<EnttResourceSubFile> {
    public static final String __DB_NAME = "EnttResourceSubFile";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "EnttResourceSubFile";
    public static final CursorFactory<EnttResourceSubFile> __CURSOR_FACTORY = new EnttResourceSubFileCursor.Factory();
    @Internal
    public static final EnttResourceSubFileIdGetter __ID_GETTER = new EnttResourceSubFileIdGetter();
    /**
     * Static fields initialize in textual order, so this instance must be declared before the
     * Property fields that take it; if it were moved lower, they would receive null.
     */
    public static final EnttResourceSubFile_ __INSTANCE = new EnttResourceSubFile_();
    public static final Property<EnttResourceSubFile> audioLeanFileStr = new Property(__INSTANCE, 4, 5, String.class, "audioLeanFileStr");
    public static final Property<EnttResourceSubFile> audio_fileId = new Property(__INSTANCE, 3, 4, String.class, "audio_fileId");
    public static final Class<EnttResourceSubFile> __ENTITY_CLASS = EnttResourceSubFile.class;
    public static final Property<EnttResourceSubFile> downloadStatus = new Property(__INSTANCE, 9, 10, Integer.TYPE, "downloadStatus");
    public static final Property<EnttResourceSubFile> duration = new Property(__INSTANCE, 7, 8, String.class, "duration");
    /**
     * The arguments are entity, ordinal, store id, type and name; the extra true and "id" mark
     * this long as the id property. Every store id here is ordinal plus one, for example duration
     * has ordinal 7 and id 8.
     */
    public static final Property<EnttResourceSubFile> id = new Property(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<EnttResourceSubFile> name = new Property(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<EnttResourceSubFile> parentObjectId = new Property(__INSTANCE, 2, 3, String.class, "parentObjectId");
    public static final Property<EnttResourceSubFile> srtxLeanFileStr = new Property(__INSTANCE, 6, 7, String.class, "srtxLeanFileStr");
    public static final Property<EnttResourceSubFile> srtx_fileId = new Property(__INSTANCE, 5, 6, String.class, "srtx_fileId");
    public static final Property<EnttResourceSubFile> totalBytes = new Property(__INSTANCE, 8, 9, Integer.TYPE, "totalBytes");
    /**
     * Ordered by ordinal, from id at 0 to downloadStatus at 9, and declared after every property
     * so that no entry is null.
     */
    public static final Property<EnttResourceSubFile>[] __ALL_PROPERTIES = new Property[]{id, name, parentObjectId, audio_fileId, audioLeanFileStr, srtx_fileId, srtxLeanFileStr, duration, totalBytes, downloadStatus};
    public static final Property<EnttResourceSubFile> __ID_PROPERTY = id;

    @Internal
    public static final class EnttResourceSubFileIdGetter implements IdGetter<EnttResourceSubFile> {
        @Override
        public long getId(EnttResourceSubFile enttResourceSubFile) {
            return enttResourceSubFile.getId();
        }
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 2, which must stay equal to __ENTITY_ID.
        return 2;
    }

    @Override
    public Class<EnttResourceSubFile> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<EnttResourceSubFile>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EnttResourceSubFile> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<EnttResourceSubFile> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<EnttResourceSubFile> getIdGetter() {
        return __ID_GETTER;
    }
}
