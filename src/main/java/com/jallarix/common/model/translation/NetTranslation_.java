/*
 * Describes the NetTranslation entity to ObjectBox: its name, entity id and class, its seven
 * properties, and the id getter and cursor factory used to read and write it. NetTranslationCursor
 * reads its property ids from the static Property fields here, and queries can reference the same
 * fields. Phonetics is stored as a byte array but declared with StringMapConverter and Map,
 * matching the conversion the cursor performs on put.
 */
package com.jallarix.common.model.translation;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.StringMapConverter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "NetTranslation". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NetTranslation_ implements EntityInfo<NetTranslation> {

    public static final String __DB_NAME = "NetTranslation";

  public static final int __ENTITY_ID = 10;

  public static final String __ENTITY_NAME = "NetTranslation";
  
  public static final Class<com.jallarix.common.model.translation.NetTranslation> __ENTITY_CLASS = com.jallarix.common.model.translation.NetTranslation.class;

    public static final CursorFactory<com.jallarix.common.model.translation.NetTranslation> __CURSOR_FACTORY = new NetTranslationCursor.Factory();

  @Internal
      static final NetTranslationIdGetter __ID_GETTER = new NetTranslationIdGetter();
      
      /**
       * This must come before the Property fields, because static fields initialise in text order
       * and each Property is built with this instance.
       */
      public final static NetTranslation_ __INSTANCE = new NetTranslation_();
      
      /**
       * The second and third arguments are the ordinal and the property id, with the id one above
       * the ordinal. For example, key has ordinal 1 and id 2, so the cursor passes 2 when key is
       * non-null.
       */
      public final static Property<NetTranslation> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
      
      public final static Property<NetTranslation> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");
      
      public final static Property<NetTranslation> fromLanguage = new Property<>(__INSTANCE, 2, 3, String.class, "fromLanguage");
      
      public final static Property<NetTranslation> toLanguage = new Property<>(__INSTANCE, 3, 4, String.class, "toLanguage");
      
      /**
       * The trailing arguments name the converter class and the Java type it maps from, so the
       * property records that its stored bytes come from a Map through StringMapConverter.
       */
      public final static Property<NetTranslation> phonetics = new Property<>(__INSTANCE, 4, 5, byte[].class, "phonetics", false, "phonetics", StringMapConverter.class, Map.class);
      
      public final static Property<NetTranslation> explains = new Property<>(__INSTANCE, 5, 6, String.class, "explains");
      
      public final static Property<NetTranslation> moreUrl = new Property<>(__INSTANCE, 6, 7, String.class, "moreUrl");
      
    @SuppressWarnings("unchecked")
    public final static Property<com.jallarix.common.model.translation.NetTranslation>[] __ALL_PROPERTIES = new Property[]{
        id,
        key,
        fromLanguage,
        toLanguage,
        phonetics,
        explains,
        moreUrl
      };

    public final static Property<NetTranslation> __ID_PROPERTY = id;

  @Override
  public Property<com.jallarix.common.model.translation.NetTranslation>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }
  
  @Override
  public Property<com.jallarix.common.model.translation.NetTranslation> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<com.jallarix.common.model.translation.NetTranslation> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<com.jallarix.common.model.translation.NetTranslation> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<com.jallarix.common.model.translation.NetTranslation> getEntityClass() {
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
  public static final class NetTranslationIdGetter implements IdGetter<com.jallarix.common.model.translation.NetTranslation> {
        @Override
        public long getId(com.jallarix.common.model.translation.NetTranslation object) {
          return object.getId();
        }
      }
}
