/*
 * Writes LocalEnDictWord entities, which have seven string fields besides the id, through an
 * ObjectBox cursor. put splits these strings over two native calls. collect400000 takes word, the
 * two phonetics and remMethod, then collect313311 takes exam_type, explains and phrases together
 * with the entity id. The id returned by the second call is set on the entity and returned, and
 * the Factory creates this cursor for a transaction.
 */
package com.jallarix.common.model.dict;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LocalEnDictWordCursor extends Cursor<LocalEnDictWord> {
    private final static LocalEnDictWord_.LocalEnDictWordIdGetter ID_GETTER = LocalEnDictWord_.__ID_GETTER;
  private final static int __ID_word = LocalEnDictWord_.word.id;
  private final static int __ID_us_phonetic = LocalEnDictWord_.us_phonetic.id;
  private final static int __ID_uk_phonetic = LocalEnDictWord_.uk_phonetic.id;
  private final static int __ID_remMethod = LocalEnDictWord_.remMethod.id;
  private final static int __ID_exam_type = LocalEnDictWord_.exam_type.id;
  private final static int __ID_explains = LocalEnDictWord_.explains.id;
  private final static int __ID_phrases = LocalEnDictWord_.phrases.id;

  public final long getId(com.jallarix.common.model.dict.LocalEnDictWord entity) {
        return ID_GETTER.getId(entity);
    }

  /**
   * @inheritDoc
   */
  @Override
  public long put(com.jallarix.common.model.dict.LocalEnDictWord entity) {
      String word = entity.getWord();
      // Each field's property id is replaced by 0 when its value is null, which makes the native
      // put skip that slot. The same rule holds for the three fields read further down.
      int __id1 = word != null ? __ID_word : 0;
      String us_phonetic = entity.getUs_phonetic();
      int __id2 = us_phonetic != null ? __ID_us_phonetic : 0;
      String uk_phonetic = entity.getUk_phonetic();
      int __id3 = uk_phonetic != null ? __ID_uk_phonetic : 0;
      String remMethod = entity.getRemMethod();
      int __id4 = remMethod != null ? __ID_remMethod : 0;
      
        // This call opens the record with id 0. The call after it must follow within the same put,
        // because only that call carries the real entity id and yields the stored id.
        collect400000(cursor, 0, 1, __id1, word, __id2, us_phonetic, __id3, uk_phonetic, __id4, remMethod);
      
  String exam_type = entity.getExam_type();
      int __id5 = exam_type != null ? __ID_exam_type : 0;
      String explains = entity.getExplains();
      int __id6 = explains != null ? __ID_explains : 0;
      String phrases = entity.getPhrases();
      int __id7 = phrases != null ? __ID_phrases : 0;

        long __assignedId = collect313311(cursor, entity.getId(), 2, __id5, exam_type, __id6, explains, __id7, phrases, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public LocalEnDictWordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocalEnDictWord_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<LocalEnDictWord> {
        @Override
        public Cursor<LocalEnDictWord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocalEnDictWordCursor(tx, cursor, boxStore);
      }
    }
  }
