/*
 * Writes SubTitleFrameIndex entities into an object store through a native cursor handle. The
 * static ids map each entity property to its store property id. put packs the entity's values into
 * one native collect call and writes the returned id back into the entity. The nested Factory lets
 * the store create this cursor for a transaction.
 */
package com.jallarix.common.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "SubTitleFrameIndex".
 */
public final class SubTitleFrameIndexCursor extends Cursor<SubTitleFrameIndex> {

    private final static SubTitleFrameIndex_.SubTitleFrameIndexIdGetter ID_GETTER = SubTitleFrameIndex_.__ID_GETTER;

    private final static int __ID_uri = SubTitleFrameIndex_.uri.id;
    private final static int __ID_title = SubTitleFrameIndex_.title.id;
    private final static int __ID_iconUrl = SubTitleFrameIndex_.iconUrl.id;
    private final static int __ID_noteNum = SubTitleFrameIndex_.noteNum.id;
    private final static int __ID_timeOffsetMs = SubTitleFrameIndex_.timeOffsetMs.id;
    private final static int __ID_isAutoTranslated = SubTitleFrameIndex_.isAutoTranslated.id;

    @Override
    public final long getId(SubTitleFrameIndex entity) {
        return ID_GETTER.getId(entity);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final long put(SubTitleFrameIndex entity) {
        String uri = entity.getUri();
        // A property id of 0 marks that string slot as unused, so a null string is left out of the
        // write.
        int __id1 = uri != null ? __ID_uri : 0;
        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String iconUrl = entity.getIconUrl();
        int __id3 = iconUrl != null ? __ID_iconUrl : 0;

        // One call (first and complete): the three strings, then the two ints and the flag as 1 or 0 in
        // the int slots. An entity id of 0 asks the store for a new id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, uri, __id2, title, __id3, iconUrl,
                0, null, 0, 0L, 0, 0L, 0, 0L,
                __ID_noteNum, entity.getNoteNum(), __ID_timeOffsetMs, entity.getTimeOffsetMs(),
                __ID_isAutoTranslated, entity.isAutoTranslated() ? 1 : 0,
                0, 0.0F, 0, 0.0);
        // Writing the id back lets later puts of the same object update this record instead of
        // inserting another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public SubTitleFrameIndexCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes the entity's property metadata to the base Cursor along with the transaction and
        // native handle.
        super(tx, cursor, SubTitleFrameIndex_.__INSTANCE, boxStore);
    }

    @Internal
    public static final class Factory implements CursorFactory<SubTitleFrameIndex> {
        @Override
        public Cursor<SubTitleFrameIndex> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SubTitleFrameIndexCursor(tx, cursor, boxStore);
        }
    }
}
