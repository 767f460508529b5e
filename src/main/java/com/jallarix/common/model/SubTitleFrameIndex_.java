/*
 * Describes the SubTitleFrameIndex entity to ObjectBox: its names, entity id, cursor factory, id
 * getter and one Property per stored field, which query builders use to name fields. Each Property
 * is built with __INSTANCE, so the singleton must stay declared above them, because Java runs
 * static initialisers in textual order and a later one would still be null there. The EntityInfo
 * getters only return these constants.
 */
package com.jallarix.common.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SubTitleFrameIndex". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SubTitleFrameIndex_ implements EntityInfo<SubTitleFrameIndex> {

    /**
     * Name the store uses for this entity's data; here it is identical to __ENTITY_NAME.
     */
    public static final String __DB_NAME = "SubTitleFrameIndex";

    /**
     * Must match entity id 6 built for "SubTitleFrameIndex" in MyObjectBox.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "SubTitleFrameIndex";

    public static final Class<SubTitleFrameIndex> __ENTITY_CLASS = SubTitleFrameIndex.class;

    /**
     * One shared factory that ObjectBox uses to create the cursors that read and write this
     * entity.
     */
    public static final CursorFactory<SubTitleFrameIndex> __CURSOR_FACTORY = new SubTitleFrameIndexCursor.Factory();

    /**
     * Reads the id from an entity through its getId(); see SubTitleFrameIndexIdGetter at the end
     * of the class.
     */
    @Internal
    static final SubTitleFrameIndexIdGetter __ID_GETTER = new SubTitleFrameIndexIdGetter();

    public final static SubTitleFrameIndex_ __INSTANCE = new SubTitleFrameIndex_();

    /**
     * Ordinals follow MyObjectBox's order; the property ids are those of MyObjectBox (title 5 and iconUrl 6
     * before noteNum 3).
     */
    public final static Property<SubTitleFrameIndex> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<SubTitleFrameIndex> uri = new Property<>(__INSTANCE, 1, 2, String.class, "uri");

    public final static Property<SubTitleFrameIndex> title = new Property<>(__INSTANCE, 2, 5, String.class, "title");

    public final static Property<SubTitleFrameIndex> iconUrl = new Property<>(__INSTANCE, 3, 6, String.class, "iconUrl");

    /**
     * Ordinal 4 but property id 3: the ordinal gives the position in __ALL_PROPERTIES and the
     * property id the schema id, so the two need not agree.
     */
    public final static Property<SubTitleFrameIndex> noteNum = new Property<>(__INSTANCE, 4, 3, int.class, "noteNum");

    public final static Property<SubTitleFrameIndex> timeOffsetMs = new Property<>(__INSTANCE, 5, 4, int.class, "timeOffsetMs");

    public final static Property<SubTitleFrameIndex> isAutoTranslated = new Property<>(__INSTANCE, 6, 7, boolean.class, "isAutoTranslated");

    /**
     * Listed in ordinal order, so each Property sits at the array index equal to its ordinal, from
     * 0 for id to 6 for isAutoTranslated.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SubTitleFrameIndex>[] __ALL_PROPERTIES = new Property[]{
            id,
            uri,
            title,
            iconUrl,
            noteNum,
            timeOffsetMs,
            isAutoTranslated
    };

    /**
     * The first entry, and the only Property built with the extra true flag.
     */
    public final static Property<SubTitleFrameIndex> __ID_PROPERTY = id;

    @Override
    public Property<SubTitleFrameIndex>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SubTitleFrameIndex> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SubTitleFrameIndex> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SubTitleFrameIndex> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SubTitleFrameIndex> getEntityClass() {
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
    public static final class SubTitleFrameIndexIdGetter implements IdGetter<SubTitleFrameIndex> {

        @Override
        public long getId(SubTitleFrameIndex entity) {
            return entity.getId();
        }
    }
}
