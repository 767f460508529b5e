/*
 * Writes NetTranslation entities through an ObjectBox cursor. put reads the key, language,
 * explains and moreUrl strings and the phonetics map, and turns the map into bytes with a
 * StringMapConverter. It stores the fields over two native calls: collect430000 starts the record
 * with four strings and the byte array, then collect313311 adds moreUrl with the entity id. The
 * returned id is written back into the entity, and the Factory creates this cursor for a
 * transaction.
 */
package com.jallarix.common.model.translation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.StringMapConverter;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class NetTranslationCursor extends Cursor<NetTranslation> {
    private final static NetTranslation_.NetTranslationIdGetter ID_GETTER = NetTranslation_.__ID_GETTER;
  private final static int __ID_key = NetTranslation_.key.id;
  private final static int __ID_fromLanguage = NetTranslation_.fromLanguage.id;
  private final static int __ID_toLanguage = NetTranslation_.toLanguage.id;
  private final static int __ID_phonetics = NetTranslation_.phonetics.id;
  private final static int __ID_explains = NetTranslation_.explains.id;
  private final static int __ID_moreUrl = NetTranslation_.moreUrl.id;
  /**
   * There is one converter per cursor instance, reused for every put on that cursor.
   */
  private final StringMapConverter phoneticsConverter = new StringMapConverter();

  public final long getId(com.jallarix.common.model.translation.NetTranslation entity) {
        return ID_GETTER.getId(entity);
    }

  /**
   * @inheritDoc
   */
  @Override
  public long put(com.jallarix.common.model.translation.NetTranslation entity) {
      String key = entity.getKey();
      int __id1 = key != null ? __ID_key : 0;
      String fromLanguage = entity.getFromLanguage();
      int __id2 = fromLanguage != null ? __ID_fromLanguage : 0;
      String toLanguage = entity.getToLanguage();
      int __id3 = toLanguage != null ? __ID_toLanguage : 0;
      String explains = entity.getExplains();
      int __id5 = explains != null ? __ID_explains : 0;
      
      Map<String, String> phonetics = entity.getPhonetics();
      int __id4 = phonetics != null ? __ID_phonetics : 0;
      // The map is converted only when it is present. A null map keeps id 0 and a null byte array,
      // so phonetics is skipped rather than stored as an empty value.
      byte[] phoneticsLocalValue = __id4 != 0 ? phoneticsConverter.convertToDatabaseValue(phonetics) : null;
      
        
        collect430000(cursor, 0, 1, __id1, key, __id2, fromLanguage, __id3, toLanguage, __id5, explains, __id4, phoneticsLocalValue, 0, null, 0, null);
      
  String moreUrl = entity.getMoreUrl();
      int __id6 = moreUrl != null ? __ID_moreUrl : 0;

        // Only this final call gets the entity's id, so it must come after the first collect. Its
        // result is the id under which the entity is stored.
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id6, moreUrl, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public NetTranslationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NetTranslation_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<NetTranslation> {
        @Override
        public Cursor<NetTranslation> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NetTranslationCursor(tx, cursor, boxStore);
      }
    }
  }
