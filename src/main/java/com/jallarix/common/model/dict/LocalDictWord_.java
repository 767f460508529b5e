/*
 * Describes the LocalDictWord entity to ObjectBox: its name, numeric entity id, Java class, the
 * three properties id, word and explains, and how to read an entity's id and create its cursor.
 * LocalDictWordCursor reads the property ids it passes on put from the static Property fields
 * here, and queries can reference the same fields. Every EntityInfo getter just returns one of
 * these shared static fields.
 */
package com.jallarix.common.model.dict;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LocalDictWord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LocalDictWord_ implements EntityInfo<LocalDictWord> {

    public static final String __DB_NAME = "LocalDictWord";

  public static final int __ENTITY_ID = 8;

  public static final String __ENTITY_NAME = "LocalDictWord";
  
  public static final Class<com.jallarix.common.model.dict.LocalDictWord> __ENTITY_CLASS = com.jallarix.common.model.dict.LocalDictWord.class;

    public static final CursorFactory<com.jallarix.common.model.dict.LocalDictWord> __CURSOR_FACTORY = new LocalDictWordCursor.Factory();

  @Internal
      static final LocalDictWordIdGetter __ID_GETTER = new LocalDictWordIdGetter();
      
      /**
       * This must stay above the Property fields. Java runs static initializers in text order, so
       * a Property built before this line would receive a null entity info.
       */
      public final static LocalDictWord_ __INSTANCE = new LocalDictWord_();
      
      /**
       * The arguments are the owning entity info, the ordinal (its position in __ALL_PROPERTIES),
       * the property id, the type and the name; true marks this as the id property. For example,
       * word has ordinal 1 and id 2, and the cursor passes that 2 when word is non-null.
       */
      public final static Property<LocalDictWord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
      
      public final static Property<LocalDictWord> word = new Property<>(__INSTANCE, 1, 2, String.class, "word");
      
      public final static Property<LocalDictWord> explains = new Property<>(__INSTANCE, 2, 3, String.class, "explains");
      
    @SuppressWarnings("unchecked")
    public final static Property<com.jallarix.common.model.dict.LocalDictWord>[] __ALL_PROPERTIES = new Property[]{
        id,
        word,
        explains
      };

    public final static Property<LocalDictWord> __ID_PROPERTY = id;

  @Override
  public Property<com.jallarix.common.model.dict.LocalDictWord>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }
  
  @Override
  public Property<com.jallarix.common.model.dict.LocalDictWord> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<com.jallarix.common.model.dict.LocalDictWord> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<com.jallarix.common.model.dict.LocalDictWord> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<com.jallarix.common.model.dict.LocalDictWord> getEntityClass() {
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
  public static final class LocalDictWordIdGetter implements IdGetter<com.jallarix.common.model.dict.LocalDictWord> {
        @Override
        public long getId(com.jallarix.common.model.dict.LocalDictWord object) {
          return object.getId();
        }
      }
}
