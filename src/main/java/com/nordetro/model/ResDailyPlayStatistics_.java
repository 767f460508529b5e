/*
 * Describes the ResDailyPlayStatistics entity to the store: its name, its entity ID 3, its class,
 * an ID getter, a cursor factory and one Property per field. The getters only return these static
 * fields, which the cursor and MyObjectBox read. __INSTANCE is declared before the Property fields
 * because each of them is built with it, and static fields initialize in declaration order.
 */
package com.nordetro.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ResDailyPlayStatistics". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ResDailyPlayStatistics_ implements EntityInfo<ResDailyPlayStatistics> {

    public static final String __DB_NAME = "ResDailyPlayStatistics";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "ResDailyPlayStatistics";

    public static final Class<ResDailyPlayStatistics> __ENTITY_CLASS = ResDailyPlayStatistics.class;

    public static final CursorFactory<ResDailyPlayStatistics> __CURSOR_FACTORY = new ResDailyPlayStatisticsCursor.Factory();

    @Internal
    static final ResDailyPlayStatisticsIdGetter __ID_GETTER = new ResDailyPlayStatisticsIdGetter();

    public final static ResDailyPlayStatistics_ __INSTANCE = new ResDailyPlayStatistics_();

    /**
     * Each Property takes the entity info, the ordinal, the property ID, the Java type and the
     * name. Only id carries the true flag and a database name, which mark it as the ID property.
     */
    public final static Property<ResDailyPlayStatistics> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<ResDailyPlayStatistics> audioUri = new Property<>(__INSTANCE, 1, 2, String.class, "audioUri");

    /**
     * From here on, ordinal and ID differ: audioName is ordinal 2 but ID 7, and year is ordinal 4
     * but ID 3, matching the IDs in MyObjectBox. The cursor reads the id field, not the position.
     */
    public final static Property<ResDailyPlayStatistics> audioName = new Property<>(__INSTANCE, 2, 7, String.class, "audioName");

    public final static Property<ResDailyPlayStatistics> audioCover = new Property<>(__INSTANCE, 3, 8, String.class, "audioCover");

    public final static Property<ResDailyPlayStatistics> year = new Property<>(__INSTANCE, 4, 3, int.class, "year");

    public final static Property<ResDailyPlayStatistics> month = new Property<>(__INSTANCE, 5, 4, int.class, "month");

    public final static Property<ResDailyPlayStatistics> day = new Property<>(__INSTANCE, 6, 5, int.class, "day");

    public final static Property<ResDailyPlayStatistics> time = new Property<>(__INSTANCE, 7, 6, long.class, "time");

    @SuppressWarnings("unchecked")
    public final static Property<ResDailyPlayStatistics>[] __ALL_PROPERTIES = new Property[]{
            id,
            audioUri,
            audioName,
            audioCover,
            year,
            month,
            day,
            time
    };

    public final static Property<ResDailyPlayStatistics> __ID_PROPERTY = id;

    @Override
    public Property<ResDailyPlayStatistics>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ResDailyPlayStatistics> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ResDailyPlayStatistics> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ResDailyPlayStatistics> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ResDailyPlayStatistics> getEntityClass() {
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
    public static final class ResDailyPlayStatisticsIdGetter implements IdGetter<ResDailyPlayStatistics> {

        /**
         * Reads the ID straight from the entity; the cursor's getId goes through this getter.
         */
        @Override
        public long getId(ResDailyPlayStatistics entity) {
            return entity.getId();
        }
    }
}
