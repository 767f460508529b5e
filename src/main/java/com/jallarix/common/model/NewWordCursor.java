package com.jallarix.common.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class NewWordCursor extends Cursor<NewWord> {
    public static final NewWord_.NewWordIdGetter ID_GETTER = NewWord_.__ID_GETTER;
    public static final int __ID_language = NewWord_.language.id;
    public static final int __ID_time = NewWord_.time.id;
    public static final int __ID_word = NewWord_.word.id;
    public static final int __ID_translation = NewWord_.translation.id;
    public static final int __ID_isDeleted = NewWord_.isDeleted.id;
    public static final int __ID_deleteTime = NewWord_.deleteTime.id;
    public static final int __ID_backUp = NewWord_.backUp.id;

    @Internal
    public static final class Factory implements CursorFactory<NewWord> {
        @Override
        public Cursor<NewWord> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new NewWordCursor(transaction, cursorHandle, boxStore);
        }
    }

    public NewWordCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, NewWord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(NewWord newWord) {
        return ID_GETTER.getId(newWord);
    }

    @Override
    public final long put(NewWord newWord) {
        String language = newWord.getLanguage();
        int languageId = language != null ? __ID_language : 0;
        String word = newWord.getWord();
        String translation = newWord.getTranslation();
        // All fields fit in one collect call, so it carries both PUT_FLAG_FIRST and
        // PUT_FLAG_COMPLETE. A null string goes with property id 0 and is left unset. time and deleteTime take
        // the long slots, the two flags int slots, and an object id of 0 asks the store for a new id.
        long collect313311 = Cursor.collect313311(this.cursor, newWord.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, languageId, language, word != null ? __ID_word : 0, word, translation != null ? __ID_translation : 0, translation, 0, null, __ID_time, newWord.getTime(), __ID_deleteTime, newWord.getDeleteTime(), 0, 0L, __ID_isDeleted, newWord.isDeleted() ? 1 : 0, __ID_backUp, newWord.getBackUp() ? 1 : 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // The assigned id is kept on the object, so a later put updates the same record.
        newWord.setId(collect313311);
        return collect313311;
    }
}
