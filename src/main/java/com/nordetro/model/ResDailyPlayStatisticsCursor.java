/*
 * Writes ResDailyPlayStatistics objects into the store in a single native collect call, with
 * property IDs taken from ResDailyPlayStatistics_ once into static fields. The Factory builds this
 * cursor for a transaction the store supplies.
 */
package com.nordetro.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "ResDailyPlayStatistics".
 */
public final class ResDailyPlayStatisticsCursor extends Cursor<ResDailyPlayStatistics> {

    private final static ResDailyPlayStatistics_.ResDailyPlayStatisticsIdGetter ID_GETTER = ResDailyPlayStatistics_.__ID_GETTER;

    /**
     * These hold property IDs, not ordinals. For example, __ID_audioName is 7 even though
     * audioName is the third property declared.
     */
    private final static int __ID_audioUri = ResDailyPlayStatistics_.audioUri.id;
    private final static int __ID_audioName = ResDailyPlayStatistics_.audioName.id;
    private final static int __ID_audioCover = ResDailyPlayStatistics_.audioCover.id;
    private final static int __ID_year = ResDailyPlayStatistics_.year.id;
    private final static int __ID_month = ResDailyPlayStatistics_.month.id;
    private final static int __ID_day = ResDailyPlayStatistics_.day.id;
    private final static int __ID_time = ResDailyPlayStatistics_.time.id;

    @Override
    public final long getId(ResDailyPlayStatistics entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ResDailyPlayStatistics entity) {
        String audioUri = entity.getAudioUri();
        // Each string is paired with its own ID only when it is non-null. A null string is sent
        // with ID 0, the value also used by the unused slots at the end of the call.
        int __id2 = audioUri != null ? __ID_audioUri : 0;
        String audioName = entity.getAudioName();
        int __id7 = audioName != null ? __ID_audioName : 0;
        String audioCover = entity.getAudioCover();
        int __id8 = audioCover != null ? __ID_audioCover : 0;

        // The string slots take audioUri, audioName and audioCover in turn, and the fourth string
        // slot is left empty. Then time, year, month and day follow, each after its own property
        // ID.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, audioUri, __id7, audioName, __id8, audioCover,
                0, null, __ID_time, entity.getTime(),
                __ID_year, entity.getYear(), __ID_month, entity.getMonth(),
                __ID_day, entity.getDay(),
                0, 0, 0, 0,
                0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public ResDailyPlayStatisticsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ResDailyPlayStatistics_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<ResDailyPlayStatistics> {
        @Override
        public Cursor<ResDailyPlayStatistics> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ResDailyPlayStatisticsCursor(tx, cursor, boxStore);
        }
    }
}
