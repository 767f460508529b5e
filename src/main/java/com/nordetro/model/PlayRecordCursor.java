/*
 * Writes PlayRecord objects into the store through one native collect call, with property IDs read
 * once from PlayRecord_ into static fields. The Factory lets the store create this cursor for a
 * given transaction.
 */
package com.nordetro.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "PlayRecord".
 */
public final class PlayRecordCursor extends Cursor<PlayRecord> {

    private final static PlayRecord_.PlayRecordIdGetter ID_GETTER = PlayRecord_.__ID_GETTER;

    private final static int __ID_audioUri = PlayRecord_.audioUri.id;
    private final static int __ID_currentTime = PlayRecord_.currentTime.id;
    private final static int __ID_duration = PlayRecord_.duration.id;

    @Override
    public final long getId(PlayRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PlayRecord entity) {
        String audioUri = entity.getAudioUri();
        // A null audioUri is sent with property ID 0, the same value that fills the unused slots
        // of the call, instead of its real ID 2.
        int __id2 = audioUri != null ? __ID_audioUri : 0;

        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, audioUri, 0, null, 0, null,
                0, null, __ID_currentTime, entity.getCurrentTime(),
                __ID_duration, entity.getDuration(),
                0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The ID returned by the store is written back onto the entity, so after put the caller's
        // object carries its assigned ID.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public PlayRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlayRecord_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<PlayRecord> {
        @Override
        public Cursor<PlayRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlayRecordCursor(tx, cursor, boxStore);
        }
    }
}
