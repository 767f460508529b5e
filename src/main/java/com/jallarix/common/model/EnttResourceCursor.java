/*
 * ObjectBox cursor that writes EnttResource objects to the store inside a transaction. Its
 * property id constants are copied from the EnttResource_ metadata, and the nested Factory lets
 * the store build a cursor for a transaction and native handle. put streams the entity's fields to
 * native code over three collect calls in a fixed order, then writes the assigned id back onto the
 * object.
 */
package com.jallarix.common.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EnttResourceCursor extends Cursor<EnttResource> {
    public static final EnttResource_.EnttResourceIdGetter ID_GETTER = EnttResource_.__ID_GETTER;
    /**
     * Each constant is the property's store id, not its ordinal: coverStr is declared with ordinal
     * 5 and id 6, so this holds 6. Loading this class also initializes EnttResource_.
     */
    public static final int __ID_coverStr = EnttResource_.coverStr.id;
    public static final int __ID_createdAt = EnttResource_.createdAt.id;
    public static final int __ID_desc = EnttResource_.desc.id;
    public static final int __ID_downSuccessSize = EnttResource_.downSuccessSize.id;
    public static final int __ID_newSuccessSize = EnttResource_.newSuccessSize.id;
    public static final int __ID_objectId = EnttResource_.objectId.id;
    public static final int __ID_region = EnttResource_.region.id;
    public static final int __ID_srtxFileStr = EnttResource_.srtxFileStr.id;
    public static final int __ID_subfilesStr = EnttResource_.subfilesStr.id;
    public static final int __ID_title = EnttResource_.title.id;
    public static final int __ID_totalSubFileSize = EnttResource_.totalSubFileSize.id;
    public static final int __ID_type = EnttResource_.type.id;
    public static final int __ID_videolink = EnttResource_.videolink.id;
    public static final int __ID_year = EnttResource_.year.id;
    public static final int __ID_proOnly = EnttResource_.proOnly.id;

    @Internal
    public static final class Factory implements CursorFactory<EnttResource> {
        @Override
        public Cursor<EnttResource> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new EnttResourceCursor(transaction, cursorHandle, boxStore);
        }
    }

    public EnttResourceCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, EnttResource_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EnttResource enttResource) {
        return ID_GETTER.getId(enttResource);
    }

    @Override
    public final long put(EnttResource enttResource) {
        String objectId = enttResource.getObjectId();
        // A null string is sent with property id 0, which marks its slot as unused, so that
        // property is not stored for this object; every string below follows the same pattern.
        int objectIdId = objectId != null ? __ID_objectId : 0;
        String title = enttResource.getTitle();
        int titleId = title != null ? __ID_title : 0;
        String desc = enttResource.getDesc();
        int descId = desc != null ? __ID_desc : 0;
        String type = enttResource.getType();
        // First of three calls. PUT_FLAG_FIRST opens the put, the object id is 0 here, and the
        // first four strings fill its four string slots; this call must come before the others.
        Cursor.collect400000(this.cursor, 0, PUT_FLAG_FIRST, objectIdId, objectId, titleId, title, descId, desc, type != null ? __ID_type : 0, type);
        String coverStr = enttResource.getCoverStr();
        int coverStrId = coverStr != null ? __ID_coverStr : 0;
        String region = enttResource.getRegion();
        int regionId = region != null ? __ID_region : 0;
        String srtxFileStr = enttResource.getSrtxFileStr();
        int srtxFileStrId = srtxFileStr != null ? __ID_srtxFileStr : 0;
        String subfilesStr = enttResource.getSubfilesStr();
        // Flags of 0 mark a middle call that only adds the next four strings to the pending put.
        Cursor.collect400000(this.cursor, 0, 0, coverStrId, coverStr, regionId, region, srtxFileStrId, srtxFileStr, subfilesStr != null ? __ID_subfilesStr : 0, subfilesStr);
        String videolink = enttResource.getVideolink();
        int videolinkId = videolink != null ? __ID_videolink : 0;
        // The last call carries PUT_FLAG_COMPLETE and the real object id; this makes the store
        // write the record and return its id, and an id of 0 asks for a new one. videolink fills
        // the only used string slot, and createdAt plus the five int and boolean fields follow,
        // with proOnly sent as 1 or 0. The float and double slots stay unused with id 0.
        long collect313311 = Cursor.collect313311(this.cursor, enttResource.getId(), PUT_FLAG_COMPLETE, videolinkId, videolink, 0, null, 0, null, 0, null, __ID_createdAt, enttResource.getCreatedAt(), __ID_year, enttResource.getYear(), __ID_downSuccessSize, enttResource.getDownSuccessSize(), __ID_newSuccessSize, enttResource.getNewSuccessSize(), __ID_totalSubFileSize, enttResource.getTotalSubFileSize(), __ID_proOnly, enttResource.getProOnly() ? 1 : 0, 0, 0.0f, 0, 0.0d);
        // Storing the returned id on the object means a later put of the same object updates that
        // record instead of adding another.
        enttResource.setId(collect313311);
        return collect313311;
    }
}
