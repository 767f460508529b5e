/*
 * Writes SubTitleFrame objects into an ObjectBox store. put reads every field from the entity,
 * pairs each value with its property id from SubTitleFrame_, and hands them all to the native
 * collect call in one step. It then stores the id the store returns back on the entity. Factory
 * lets the store create this cursor for a transaction.
 */
package com.jallarix.common.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SubTitleFrameCursor extends Cursor<SubTitleFrame> {

    // region ID
    public final static SubTitleFrame_.SubTitleFrameIdGetter ID_GETTER = SubTitleFrame_.__ID_GETTER;
    // endregion

    // region Properties
    public final static int __ID_srtxObjectId = SubTitleFrame_.srtxObjectId.id;
    public final static int __ID_startTime = SubTitleFrame_.startTime.id;
    public final static int __ID_endTime = SubTitleFrame_.endTime.id;
    public final static int __ID_linesStr = SubTitleFrame_.linesStr.id;
    public final static int __ID_source = SubTitleFrame_.source.id;
    public final static int __ID_playStatus = SubTitleFrame_.playStatus.id;
    public final static int __ID_isCollected = SubTitleFrame_.isCollected.id;
    public final static int __ID_note = SubTitleFrame_.note.id;
    // endregion

    public SubTitleFrameCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SubTitleFrame_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SubTitleFrame entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SubTitleFrame entity) {
        String srtxObjectId = entity.getSrtxObjectId();
        // A string slot whose id is 0 carries no value, so a null srtxObjectId, linesStr or note
        // is skipped rather than written.
        int __id1 = srtxObjectId != null ? __ID_srtxObjectId : 0;
        String linesStr = entity.getLinesStr();
        int __id6 = linesStr != null ? __ID_linesStr : 0;
        String note = entity.getNote();
        int __id9 = note != null ? __ID_note : 0;

        // The boolean isCollected goes in as 1 or 0, and the trailing slots with id 0 are unused.
        long __assignedId = collect313311(cursor, entity.getId(),
                3, __id1, srtxObjectId,
                __id6, linesStr, __id9, note, 0, null,
                __ID_startTime, entity.getStartTime(), __ID_endTime, entity.getEndTime(), __ID_source, entity.getSource(), __ID_playStatus, entity.getPlayStatus(), __ID_isCollected, entity.isCollected() ? 1 : 0,
                0, 0, 0, 0.0F, 0, 0.0);

        // Writing the returned id back onto the entity means a later put of the same object
        // updates that record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * {@link CursorFactory} for {@link SubTitleFrameCursor}
     */
    @Internal
    public static final class Factory implements CursorFactory<SubTitleFrame> {
        @Override
        public Cursor<SubTitleFrame> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new SubTitleFrameCursor(tx, cursorHandle, boxStore);
        }
    }
}
