/*
 * Describes the SubTitleFrame entity to ObjectBox: Property constants pair each field with a
 * position, a property id and a Java type, and the EntityInfo getters return fixed static values
 * so the store can create cursors, read ids and build queries. SubTitleFrameCursor reads the
 * property ids from here when it writes entities, so changing an id here changes where its values
 * land. Static fields initialize in source order.
 */
package com.jallarix.common.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SubTitleFrame". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SubTitleFrame_ implements EntityInfo<SubTitleFrame> {

    // region 常量
    public static final Class<SubTitleFrame> __ENTITY_CLASS = SubTitleFrame.class;

    public static final CursorFactory<SubTitleFrame> __CURSOR_FACTORY = new SubTitleFrameCursor.Factory();

    @Internal
    public static final SubTitleFrameIdGetter __ID_GETTER = new SubTitleFrameIdGetter();

    /**
     * Must be declared before the Property constants, each of which receives it as its owning
     * entity; moved below them, they would get null.
     */
    public final static SubTitleFrame_ __INSTANCE = new SubTitleFrame_();

    /**
     * See {@link SubTitleFrame#id}.
     */
    public final static Property<SubTitleFrame> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * SubTitle id
     */
    public final static Property<SubTitleFrame> srtxObjectId = new Property<>(__INSTANCE, 1, 2, String.class, "srtxObjectId");
    public final static Property<SubTitleFrame> startTime = new Property<>(__INSTANCE, 2, 3, int.class, "startTime");
    public final static Property<SubTitleFrame> endTime = new Property<>(__INSTANCE, 3, 4, int.class, "endTime");
    /**
     * 拼接字符串
     */
    public final static Property<SubTitleFrame> linesStr = new Property<>(__INSTANCE, 4, 5, String.class, "linesStr");
    public final static Property<SubTitleFrame> source = new Property<>(__INSTANCE, 5, 6, int.class, "source");
    /**
     * 当前播放状态
     */
    public final static Property<SubTitleFrame> playStatus = new Property<>(__INSTANCE, 6, 7, int.class, "playStatus");
    /**
     * 是否收藏
     */
    public final static Property<SubTitleFrame> isCollected = new Property<>(__INSTANCE, 7, 8, boolean.class, "isCollected");
    public final static Property<SubTitleFrame> note = new Property<>(__INSTANCE, 8, 9, String.class, "note");

    @Override
    public Property<SubTitleFrame>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SubTitleFrame> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<SubTitleFrame> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SubTitleFrame> getEntityClass() {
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

    @Override
    public IdGetter<SubTitleFrame> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    public static final class SubTitleFrameIdGetter implements IdGetter<SubTitleFrame> {
        @Override
        public long getId(SubTitleFrame object) {
            // Returns whatever the entity reports; a put through SubTitleFrameCursor replaces it
            // with the id the store assigned.
            return object.getId();
        }
    }

    public final static String __ENTITY_NAME = "SubTitleFrame";
    /**
     * Entity id 4 differs from NewWord's 3, so each entity in the model has its own.
     */
    public final static int __ENTITY_ID = 4;
    public final static String __DB_NAME = "SubTitleFrame";
    /**
     * Positions here run 0 to 8 in step with property ids 1 to 9, so the array is in both orders
     * at once. It is declared after every Property, so none of its entries is null when built.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SubTitleFrame>[] __ALL_PROPERTIES = new Property[]{
            id,
            srtxObjectId,
            startTime,
            endTime,
            linesStr,
            source,
            playStatus,
            isCollected,
            note
    };

    /**
     * Same object as id, the only property constructed with the id flag set to true.
     */
    public final static Property<SubTitleFrame> __ID_PROPERTY = id;
    // endregion
}
