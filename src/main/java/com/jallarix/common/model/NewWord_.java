/*
 * Describes the NewWord entity to the ObjectBox runtime: each Property constant ties a field name,
 * a position, a property id and a Java type to the entity, and the EntityInfo getters return these
 * static constants so the store can create cursors, read ids and build queries. Static fields are
 * initialized in source order, so the instance comes before the properties that reference it and
 * the property array comes after the properties it lists.
 */
package com.jallarix.common.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "NewWord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NewWord_ implements EntityInfo<NewWord> {

    // region 常量
    public static final Class<NewWord> __ENTITY_CLASS = NewWord.class;

    public static final CursorFactory<NewWord> __CURSOR_FACTORY = new NewWordCursor.Factory();

    @Internal
    public static final NewWordIdGetter __ID_GETTER = new NewWordIdGetter();

    /**
     * Declared before the Property constants because each of them is passed this instance as its
     * owning entity; placed below them, they would receive null.
     */
    public final static NewWord_ __INSTANCE = new NewWord_();
    /**
     * See {@link NewWord#id}.
     */
    public final static Property<NewWord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * 语言
     */
    public final static Property<NewWord> language = new Property<>(__INSTANCE, 1, 2, String.class, "language");
    /**
     * 单词
     */
    public final static Property<NewWord> word = new Property<>(__INSTANCE, 2, 3, String.class, "word");
    /**
     * 时间
     */
    public final static Property<NewWord> time = new Property<>(__INSTANCE, 4, 4, long.class, "time");
    /**
     * 翻译
     */
    public final static Property<NewWord> translation = new Property<>(__INSTANCE, 3, 5, String.class, "translation");
    public final static Property<NewWord> isDeleted = new Property<>(__INSTANCE, 5, 6, boolean.class, "isDeleted");
    public final static Property<NewWord> deleteTime = new Property<>(__INSTANCE, 6, 7, long.class, "deleteTime");
    public final static Property<NewWord> backUp = new Property<>(__INSTANCE, 7, 8, boolean.class, "backUp");

    @Override
    public Property<NewWord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<NewWord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<NewWord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<NewWord> getEntityClass() {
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
    public IdGetter<NewWord> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    public static final class NewWordIdGetter implements IdGetter<NewWord> {
        @Override
        public long getId(NewWord object) {
            return object.getId();
        }
    }


    public final static String __ENTITY_NAME = "NewWord";

    public final static int __ENTITY_ID = 3;

    public final static String __DB_NAME = "NewWord";

    /**
     * Listed by position rather than by property id: translation (position 3, id 5) comes before
     * time (position 4, id 4). Declared after every Property so none of its entries is still null
     * when the array is built.
     */
    @SuppressWarnings("unchecked")
    public final static Property<NewWord>[] __ALL_PROPERTIES = new Property[]{
            id,
            language,
            word,
            translation,
            time,
            isDeleted,
            deleteTime,
            backUp
    };

    /**
     * Same object as id, the only property here constructed with the id flag set to true, so
     * getIdProperty returns it.
     */
    public final static Property<NewWord> __ID_PROPERTY = id;
    // endregion
}
