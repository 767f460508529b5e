/*
 * ObjectBox metadata for the EnttResource entity: its store name, entity id 1, sixteen Property
 * descriptors, the id getter and the cursor factory. The EntityInfo methods return these static
 * values. EnttResourceCursor reads its property ids from here when it loads, so a changed id here
 * changes what the cursor writes.
 */
package com.jallarix.common.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EnttResource_ implements EntityInfo<EnttResource> {
    public static final String __DB_NAME = "EnttResource";
    public static final int __ENTITY_ID = 1;
    public static final CursorFactory<EnttResource> __CURSOR_FACTORY = new EnttResourceCursor.Factory();
    public static final Class<EnttResource> __ENTITY_CLASS = EnttResource.class;
    public static final String __ENTITY_NAME = "EnttResource";
    @Internal
    public static final EnttResourceIdGetter __ID_GETTER = new EnttResourceIdGetter();
    /**
     * Declared ahead of every Property field because static initializers run in textual order and
     * each property takes this instance; for the same reason __ALL_PROPERTIES has to follow the
     * last property.
     */
    public static final EnttResource_ __INSTANCE = new EnttResource_();
    public static final Property<EnttResource> coverStr = new Property(__INSTANCE, 5, 6, String.class, "coverStr");
    /**
     * Store ids are ordinal plus one throughout: createdAt has ordinal 11 and id 12. Its Long.TYPE
     * matches the cursor, which sends it as a long value.
     */
    public static final Property<EnttResource> createdAt = new Property(__INSTANCE, 11, 12, Long.TYPE, "createdAt");
    public static final Property<EnttResource> desc = new Property(__INSTANCE, 3, 4, String.class, "desc");
    public static final Property<EnttResource> downSuccessSize = new Property(__INSTANCE, 12, 13, Integer.TYPE, "downSuccessSize");
    /**
     * The trailing true and "id" flag this as the id property, which __ID_PROPERTY points to.
     */
    public static final Property<EnttResource> id = new Property(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<EnttResource> newSuccessSize = new Property(__INSTANCE, 13, 14, Integer.TYPE, "newSuccessSize");
    public static final Property<EnttResource> objectId = new Property(__INSTANCE, 1, 2, String.class, "objectId");
    public static final Property<EnttResource> region = new Property(__INSTANCE, 6, 7, String.class, "region");
    public static final Property<EnttResource> srtxFileStr = new Property(__INSTANCE, 7, 8, String.class, "srtxFileStr");
    public static final Property<EnttResource> subfilesStr = new Property(__INSTANCE, 8, 9, String.class, "subfilesStr");
    public static final Property<EnttResource> title = new Property(__INSTANCE, 2, 3, String.class, "title");
    public static final Property<EnttResource> totalSubFileSize = new Property(__INSTANCE, 14, 15, Integer.TYPE, "totalSubFileSize");
    public static final Property<EnttResource> type = new Property(__INSTANCE, 4, 5, String.class, "type");
    public static final Property<EnttResource> videolink = new Property(__INSTANCE, 9, 10, String.class, "videolink");
    public static final Property<EnttResource> year = new Property(__INSTANCE, 10, 11, Integer.TYPE, "year");
    /**
     * A boolean property; the cursor writes it as 1 for true and 0 for false.
     */
    public static final Property<EnttResource> proOnly = new Property(__INSTANCE, 15, 16, Boolean.TYPE, "proOnly");
    /**
     * Listed in ordinal order, so index i holds the property with ordinal i, from 0 to 15.
     */
    public static final Property<EnttResource>[] __ALL_PROPERTIES = new Property[]{id, objectId, title, desc, type, coverStr, region, srtxFileStr, subfilesStr, videolink, year, createdAt, downSuccessSize, newSuccessSize, totalSubFileSize, proOnly};
    public static final Property<EnttResource> __ID_PROPERTY = id;

    @Internal
    public static final class EnttResourceIdGetter implements IdGetter<EnttResource> {
        @Override
        public long getId(EnttResource enttResource) {
            // Reads the id straight from the entity; the cursor passes this value as the object id
            // on its final put call.
            return enttResource.getId();
        }
    }

    @Override
    public String getDbName() {
        // Returns the literal instead of __DB_NAME, so the two must be kept equal when the name
        // changes.
        return "EnttResource";
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        // Literal 1, matching __ENTITY_ID; change both together.
        return 1;
    }

    @Override
    public Class<EnttResource> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<EnttResource>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EnttResource> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<EnttResource> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<EnttResource> getIdGetter() {
        return __ID_GETTER;
    }
}
