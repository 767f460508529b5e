/*
 * Describes the database schema for the PlayRecord and ResDailyPlayStatistics entities and hands
 * it to a BoxStoreBuilder. builder() first serializes the model through getModel, then registers
 * each entity's info object. This way the store knows both the stored schema and the Java classes
 * that map to it.
 */
package com.nordetro.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(PlayRecord_.__INSTANCE);
        builder.entity(ResDailyPlayStatistics_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These last-used IDs repeat values from the entity calls below. Entity ID 3 with its UID
        // is ResDailyPlayStatistics, and index ID 2 with its UID is the index on that entity's
        // audioUri.
        modelBuilder.lastEntityId(3, 8060590536480673588L);
        modelBuilder.lastIndexId(2, 7895945389007422649L);
        // Zero matches the absence of any relation among the properties defined below.
        modelBuilder.lastRelationId(0, 0L);

        buildEntityPlayRecord(modelBuilder);
        buildEntityResDailyPlayStatistics(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityPlayRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlayRecord");
        // lastPropertyId repeats the ID and UID of duration, the property with the highest ID in
        // this entity. ResDailyPlayStatistics does the same with audioCover at ID 8.
        entityBuilder.id(1, 1039714129484299562L).lastPropertyId(4, 9114225924901140228L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7956392739241371514L).flags(1);
        entityBuilder.property("audioUri", 9).id(2, 4916041392013425282L).flags(2080).indexId(1, 7656291409002833406L);
        entityBuilder.property("currentTime", 6).id(3, 8811540665412972754L);
        entityBuilder.property("duration", 6).id(4, 9114225924901140228L);
        entityBuilder.entityDone();
    }

    private static void buildEntityResDailyPlayStatistics(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ResDailyPlayStatistics");
        entityBuilder.id(3, 8060590536480673588L).lastPropertyId(8, 8855069062498508819L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6277966395772840246L).flags(1);
        entityBuilder.property("audioUri", 9).id(2, 4933107337143720122L).flags(2048).indexId(2, 7895945389007422649L);
        entityBuilder.property("audioName", 9).id(7, 8918772414872691182L);
        entityBuilder.property("audioCover", 9).id(8, 8855069062498508819L);
        entityBuilder.property("year", 5).id(3, 8417060299774340389L);
        entityBuilder.property("month", 5).id(4, 3605255958389360563L);
        entityBuilder.property("day", 5).id(5, 4264270614926837273L);
        entityBuilder.property("time", 6).id(6, 5623747765931114582L);
        entityBuilder.entityDone();
    }
}
