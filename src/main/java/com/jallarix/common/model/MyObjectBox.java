/*
 * Builds the ObjectBox schema for eight entities and hands it to a store builder. getModel()
 * records the highest entity, index and relation ids, calls one build method per entity on a
 * shared ModelBuilder, then serializes the model to bytes. builder() seeds a BoxStoreBuilder with
 * those bytes and registers each entity's generated info class. Every entity, property and index
 * carries a small local id plus a long uid, and ObjectBox matches stored data to the schema by
 * these pairs, so existing pairs must not change or be reused.
 */
package com.jallarix.common.model;

import com.jallarix.common.model.dict.LocalDictWord_;
import com.jallarix.common.model.dict.LocalEnDictWord_;
import com.jallarix.common.model.translation.NetTranslation_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
  /**
   * Each build method adds its entity to this one ModelBuilder and closes it with entityDone()
   * before the next starts; build() then returns the flat binary model.
   */
  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();

    // Id 10 and this uid are NetTranslation's, the highest entity id here; no entity uses ids 5 or
    // 7, so entity ids need not be contiguous.
    modelBuilder.lastEntityId(10, 4734065150207325007L);
    // Index id 10 with this uid is NetTranslation's key index, the highest index id; no index here
    // uses ids 4 or 7.
    modelBuilder.lastIndexId(10, 1433451682139873314L);
    // Zero id and zero uid record that the model has no relations.
    modelBuilder.lastRelationId(0, 0L);

    // Call order does not assign any ids, because every method passes explicit id and uid pairs.
    buildEntityEnttResource(modelBuilder);
    buildEntityEnttResourceSubFile(modelBuilder);
    buildEntityLocalDictWord(modelBuilder);
    buildEntityLocalEnDictWord(modelBuilder);
    buildEntityNetTranslation(modelBuilder);
    buildEntityNewWord(modelBuilder);
    buildEntitySubTitleFrame(modelBuilder);
    buildEntitySubTitleFrameIndex(modelBuilder);

    return modelBuilder.build();
  }

  private static void buildEntityEnttResource(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EnttResource");
    // lastPropertyId(16, ...) repeats the id and uid of proOnly, the highest property id; a new
    // property would take id 17 and this pair would follow it.
    entityBuilder.id(1, 3585660602756186316L).lastPropertyId(16, 1183043981019258317L);
    // Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR, and every entity here sets it.
    entityBuilder.flags(1);
    // Property flag 1 marks this Long as the primary key; each entity here declares its key this
    // way with property id 1.
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 6755984339920738165L)
        .flags(1);
    // Flags 2080 are 2048 (hash index) plus 32 (unique), so objectId is looked up by hash and a
    // put with a duplicate value is rejected.
    entityBuilder.property("objectId", PropertyType.String)
        .id(2, 6322894236210773449L)
        .flags(2080)
        .indexId(1, 7602978790396900466L);
    entityBuilder.property("title", PropertyType.String).id(3, 5158762042586336625L);
    entityBuilder.property("desc", PropertyType.String).id(4, 6861327351276093403L);
    entityBuilder.property("type", PropertyType.String).id(5, 4738275245074927560L);
    entityBuilder.property("coverStr", PropertyType.String).id(6, 7796433289378685672L);
    entityBuilder.property("region", PropertyType.String).id(7, 540453661967100362L);
    entityBuilder.property("srtxFileStr", PropertyType.String).id(8, 892448961607443447L);
    entityBuilder.property("subfilesStr", PropertyType.String).id(9, 1839049880016009831L);
    entityBuilder.property("videolink", PropertyType.String).id(10, 855265050316910028L);
    entityBuilder.property("year", PropertyType.Int).id(11, 4768239287279035912L);
    entityBuilder.property("createdAt", PropertyType.Long).id(12, 3272534582474650510L);
    entityBuilder.property("downSuccessSize", PropertyType.Int).id(13, 4790093939080397798L);
    entityBuilder.property("newSuccessSize", PropertyType.Int).id(14, 2442464931312724830L);
    entityBuilder.property("totalSubFileSize", PropertyType.Int).id(15, 887156757752377491L);
    entityBuilder.property("proOnly", PropertyType.Bool).id(16, 1183043981019258317L);
    entityBuilder.entityDone();
  }

  private static void buildEntityEnttResourceSubFile(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("EnttResourceSubFile");
    // lastPropertyId(10, ...) is downloadStatus's id and uid.
    entityBuilder.id(2, 7788490557269744532L).lastPropertyId(10, 2924232043507502508L);
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 7107033820706272264L)
        .flags(1);
    entityBuilder.property("name", PropertyType.String).id(2, 7946331390106224845L);
    entityBuilder.property("parentObjectId", PropertyType.String).id(3, 7060500255627396686L);
    // Flag 2048 alone gives audio_fileId a hash index without uniqueness, so several sub-files may
    // share one value.
    entityBuilder.property("audio_fileId", PropertyType.String)
        .id(4, 8026313168132447149L)
        .flags(2048)
        .indexId(2, 5407865561645320835L);
    entityBuilder.property("audioLeanFileStr", PropertyType.String).id(5, 5656295541867216948L);
    entityBuilder.property("srtx_fileId", PropertyType.String).id(6, 7700352836621371022L);
    entityBuilder.property("srtxLeanFileStr", PropertyType.String).id(7, 9179651309120240643L);
    entityBuilder.property("duration", PropertyType.String).id(8, 3814096890848750283L);
    entityBuilder.property("totalBytes", PropertyType.Int).id(9, 1317637605311830170L);
    entityBuilder.property("downloadStatus", PropertyType.Int).id(10, 2924232043507502508L);
    entityBuilder.entityDone();
  }

  private static void buildEntityLocalDictWord(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LocalDictWord");
    // Entity id 8 does not follow the ids of the entities built before it; only the id and uid
    // pair identifies the entity.
    entityBuilder.id(8, 1893300402109191000L).lastPropertyId(3, 3495000902921873140L);
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 8098004077781172742L)
        .flags(1);
    entityBuilder.property("word", PropertyType.String)
        .id(2, 8539894520965464093L)
        .flags(2048)
        .indexId(8, 2603076991423737006L);
    entityBuilder.property("explains", PropertyType.String).id(3, 3495000902921873140L);
    entityBuilder.entityDone();
  }

  private static void buildEntityLocalEnDictWord(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LocalEnDictWord");
    entityBuilder.id(9, 496051780595260060L).lastPropertyId(8, 6447548235665788792L);
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 8268874145536713231L)
        .flags(1);
    entityBuilder.property("word", PropertyType.String)
        .id(2, 4243213205747242734L)
        .flags(2048)
        .indexId(9, 2077637576017862201L);
    entityBuilder.property("us_phonetic", PropertyType.String).id(3, 6766283397607027558L);
    entityBuilder.property("uk_phonetic", PropertyType.String).id(4, 7007262628407525560L);
    entityBuilder.property("remMethod", PropertyType.String).id(5, 3898429650988572387L);
    entityBuilder.property("exam_type", PropertyType.String).id(6, 7201928163004267465L);
    entityBuilder.property("explains", PropertyType.String).id(7, 2049708423201251770L);
    entityBuilder.property("phrases", PropertyType.String).id(8, 6447548235665788792L);
    entityBuilder.entityDone();
  }

  private static void buildEntityNetTranslation(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NetTranslation");
    // This id and uid are the pair repeated in lastEntityId in getModel().
    entityBuilder.id(10, 4734065150207325007L).lastPropertyId(7, 2145172889074639666L);
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 7282504672497600810L)
        .flags(1);
    // Index id 10 and this uid are the pair passed to lastIndexId in getModel().
    entityBuilder.property("key", PropertyType.String)
        .id(2, 7919636259783497161L)
        .flags(2048)
        .indexId(10, 1433451682139873314L);
    entityBuilder.property("fromLanguage", PropertyType.String).id(3, 5145756674669853347L);
    entityBuilder.property("toLanguage", PropertyType.String).id(4, 2620731749787539204L);
    // The type is given as the raw code 13 instead of a named PropertyType constant.
    entityBuilder.property("phonetics", 13).id(5, 6696199889589985164L);
    entityBuilder.property("explains", PropertyType.String).id(6, 4133576700941841893L);
    entityBuilder.property("moreUrl", PropertyType.String).id(7, 2145172889074639666L);
    entityBuilder.entityDone();
  }

  private static void buildEntityNewWord(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NewWord");
    // lastPropertyId names backUp's id 8, the highest, even though properties are not declared in
    // id order.
    entityBuilder.id(3, 273322993358293482L).lastPropertyId(8, 8490285155699543551L);
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 8496237192657912626L)
        .flags(1);
    entityBuilder.property("language", PropertyType.String).id(2, 2437638810748110053L);
    // Flags 2080 make word uniquely hash-indexed, so two NewWord objects with the same word are
    // rejected.
    entityBuilder.property("word", PropertyType.String)
        .id(3, 5303636368928708275L)
        .flags(2080)
        .indexId(3, 8465326612713346791L);
    // Ids are taken as given, not from line order: translation is id 5 and time, declared after
    // it, is id 4.
    entityBuilder.property("translation", PropertyType.String).id(5, 6658218876969209676L);
    entityBuilder.property("time", PropertyType.Long).id(4, 5311244072385976441L);
    entityBuilder.property("isDeleted", PropertyType.Bool).id(6, 2860938897693941753L);
    entityBuilder.property("deleteTime", PropertyType.Long).id(7, 6819964609905048407L);
    entityBuilder.property("backUp", PropertyType.Bool).id(8, 8490285155699543551L);
    entityBuilder.entityDone();
  }

  private static void buildEntitySubTitleFrame(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SubTitleFrame");
    entityBuilder.id(4, 7063227493027680744L).lastPropertyId(9, 843325716343416530L);
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 2584852591578952900L)
        .flags(1);
    // Non-unique hash index on srtxObjectId, using index id 5.
    entityBuilder.property("srtxObjectId", PropertyType.String)
        .id(2, 3353272975928073937L)
        .flags(2048)
        .indexId(5, 3961859945163018578L);
    entityBuilder.property("startTime", PropertyType.Int).id(3, 90575103812826051L);
    entityBuilder.property("endTime", PropertyType.Int).id(4, 375236503999243337L);
    entityBuilder.property("source", PropertyType.Int).id(6, 7221038640159362239L);
    entityBuilder.property("playStatus", PropertyType.Int).id(7, 6504661345788971628L);
    entityBuilder.property("isCollected", PropertyType.Bool).id(8, 979833130987432496L);
    entityBuilder.property("note", PropertyType.String).id(9, 843325716343416530L);
    // linesStr keeps id 5 though declared last, filling the gap between endTime (4) and source
    // (6); lastPropertyId still names note's id 9.
    entityBuilder.property("linesStr", PropertyType.String).id(5, 3049190908417534003L);
    entityBuilder.entityDone();
  }

  private static void buildEntitySubTitleFrameIndex(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SubTitleFrameIndex");
    entityBuilder.id(6, 6079190657622534922L).lastPropertyId(7, 2290615413482085696L);
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.Long)
        .id(1, 8208028178689394836L)
        .flags(1);
    // Flags 2080 make uri uniquely hash-indexed, so each uri can belong to at most one
    // SubTitleFrameIndex.
    entityBuilder.property("uri", PropertyType.String)
        .id(2, 6654743571002812024L)
        .flags(2080)
        .indexId(6, 3500657958103080597L);
    // Property ids here run 5, 6, 3, 4, 7 in line order; lastPropertyId names isAutoTranslated's
    // id 7.
    entityBuilder.property("title", PropertyType.String).id(5, 1709850110856260218L);
    entityBuilder.property("iconUrl", PropertyType.String).id(6, 6639135224308890143L);
    entityBuilder.property("noteNum", PropertyType.Int).id(3, 3673363055511917436L);
    entityBuilder.property("timeOffsetMs", PropertyType.Int).id(4, 2659829981132205697L);
    entityBuilder.property("isAutoTranslated", PropertyType.Bool).id(7, 2290615413482085696L);
    entityBuilder.entityDone();
  }

  public static BoxStoreBuilder builder() {
    // Each generated EntityInfo singleton registered below lets the store map objects of that
    // class to the model entity of the same name.
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(EnttResource_.__INSTANCE);
    builder.entity(EnttResourceSubFile_.__INSTANCE);
    builder.entity(LocalDictWord_.__INSTANCE);
    builder.entity(LocalEnDictWord_.__INSTANCE);
    builder.entity(NetTranslation_.__INSTANCE);
    builder.entity(NewWord_.__INSTANCE);
    builder.entity(SubTitleFrame_.__INSTANCE);
    builder.entity(SubTitleFrameIndex_.__INSTANCE);
    // Only the builder is returned; callers configure it further and open the store themselves.
    return builder;
  }
}
