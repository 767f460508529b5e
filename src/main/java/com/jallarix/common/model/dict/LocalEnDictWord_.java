/*
 * Describes the LocalEnDictWord entity to ObjectBox: its name, entity id and class, its eight
 * properties from id through phrases, and the id getter and cursor factory used when entities are
 * read or written. LocalEnDictWordCursor takes the ids of the seven string properties from the
 * static Property fields here, and queries can name the same fields. The getters only return these
 * shared static values, so changing a property's id here changes what the cursor writes.
 */
package com.jallarix.common.model.dict;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LocalEnDictWord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LocalEnDictWord_ implements EntityInfo<LocalEnDictWord> {

    public static final String __DB_NAME = "LocalEnDictWord";

  public static final int __ENTITY_ID = 9;

  public static final String __ENTITY_NAME = "LocalEnDictWord";
  
  public static final Class<com.jallarix.common.model.dict.LocalEnDictWord> __ENTITY_CLASS = com.jallarix.common.model.dict.LocalEnDictWord.class;

    public static final CursorFactory<com.jallarix.common.model.dict.LocalEnDictWord> __CURSOR_FACTORY = new LocalEnDictWordCursor.Factory();

  @Internal
      static final LocalEnDictWordIdGetter __ID_GETTER = new LocalEnDictWordIdGetter();
      
      /**
       * This is declared before the Property fields because static fields initialise in text
       * order. Each Property receives this instance, which would still be null if it came later.
       */
      public final static LocalEnDictWord_ __INSTANCE = new LocalEnDictWord_();
      
      /**
       * Each Property takes the ordinal, then the property id, then the type and name. Here the id
       * is always the ordinal plus one, so us_phonetic has ordinal 2 and id 3, and the cursor
       * passes 3 when us_phonetic is non-null.
       */
      public final static Property<LocalEnDictWord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
      
      public final static Property<LocalEnDictWord> word = new Property<>(__INSTANCE, 1, 2, String.class, "word");
      
      public final static Property<LocalEnDictWord> us_phonetic = new Property<>(__INSTANCE, 2, 3, String.class, "us_phonetic");
      
      public final static Property<LocalEnDictWord> uk_phonetic = new Property<>(__INSTANCE, 3, 4, String.class, "uk_phonetic");
      
      public final static Property<LocalEnDictWord> remMethod = new Property<>(__INSTANCE, 4, 5, String.class, "remMethod");
      
      public final static Property<LocalEnDictWord> exam_type = new Property<>(__INSTANCE, 5, 6, String.class, "exam_type");
      
      public final static Property<LocalEnDictWord> explains = new Property<>(__INSTANCE, 6, 7, String.class, "explains");
      
      public final static Property<LocalEnDictWord> phrases = new Property<>(__INSTANCE, 7, 8, String.class, "phrases");
      
    @SuppressWarnings("unchecked")
    public final static Property<com.jallarix.common.model.dict.LocalEnDictWord>[] __ALL_PROPERTIES = new Property[]{
        id,
        word,
        us_phonetic,
        uk_phonetic,
        remMethod,
        exam_type,
        explains,
        phrases
      };

    public final static Property<LocalEnDictWord> __ID_PROPERTY = id;

  @Override
  public Property<com.jallarix.common.model.dict.LocalEnDictWord>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }
  
  @Override
  public Property<com.jallarix.common.model.dict.LocalEnDictWord> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<com.jallarix.common.model.dict.LocalEnDictWord> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<com.jallarix.common.model.dict.LocalEnDictWord> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<com.jallarix.common.model.dict.LocalEnDictWord> getEntityClass() {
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

  /**
   * Reads the id through the entity's own getter; the cursor's getId delegates here as well.
   */
  @Internal
  public static final class LocalEnDictWordIdGetter implements IdGetter<com.jallarix.common.model.dict.LocalEnDictWord> {
        @Override
        public long getId(com.jallarix.common.model.dict.LocalEnDictWord object) {
          return object.getId();
        }
      }
}
