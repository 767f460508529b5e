/*
 * Writes LocalDictWord entities through an ObjectBox cursor. put reads the word and explains
 * strings, pairs each with its property id from LocalDictWord_, and stores both together with the
 * entity id in one native collect call. It then writes the returned id back into the entity. The
 * nested Factory is what LocalDictWord_ hands out so the store can build this cursor for a
 * transaction.
 */
package com.jallarix.common.model.dict;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LocalDictWordCursor extends Cursor<LocalDictWord> {
    private final static LocalDictWord_.LocalDictWordIdGetter ID_GETTER = LocalDictWord_.__ID_GETTER;
  private final static int __ID_word = LocalDictWord_.word.id;
  private final static int __ID_explains = LocalDictWord_.explains.id;

  public final long getId(com.jallarix.common.model.dict.LocalDictWord entity) {
        return ID_GETTER.getId(entity);
    }

  /**
   * @inheritDoc
   */
  @Override
  public long put(com.jallarix.common.model.dict.LocalDictWord entity) {
      String word = entity.getWord();
      // A null string is passed with property id 0, so the put leaves that property out instead of
      // storing a value.
      int __id1 = word != null ? __ID_word : 0;
      String explains = entity.getExplains();
      int __id2 = explains != null ? __ID_explains : 0;

        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, word, __id2, explains, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public LocalDictWordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocalDictWord_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<LocalDictWord> {
        @Override
        public Cursor<LocalDictWord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocalDictWordCursor(tx, cursor, boxStore);
      }
    }
  }
