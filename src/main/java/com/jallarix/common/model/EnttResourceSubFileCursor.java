/*
 * ObjectBox cursor that writes EnttResourceSubFile objects inside a transaction. Its property id
 * constants come from EnttResourceSubFile_, and the nested Factory builds a cursor for a
 * transaction and native handle. put sends the seven strings and two ints over two collect calls,
 * then stores the returned id on the object.
 */
package com.jallarix.common.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EnttResourceSubFileCursor extends Cursor<EnttResourceSubFile> {
    public static final EnttResourceSubFile_.EnttResourceSubFileIdGetter ID_GETTER = EnttResourceSubFile_.__ID_GETTER;
    public static final int __ID_audioLeanFileStr = EnttResourceSubFile_.audioLeanFileStr.id;
    public static final int __ID_audio_fileId = EnttResourceSubFile_.audio_fileId.id;
    public static final int __ID_downloadStatus = EnttResourceSubFile_.downloadStatus.id;
    public static final int __ID_duration = EnttResourceSubFile_.duration.id;
    public static final int __ID_name = EnttResourceSubFile_.name.id;
    public static final int __ID_parentObjectId = EnttResourceSubFile_.parentObjectId.id;
    public static final int __ID_srtxLeanFileStr = EnttResourceSubFile_.srtxLeanFileStr.id;
    public static final int __ID_srtx_fileId = EnttResourceSubFile_.srtx_fileId.id;
    public static final int __ID_totalBytes = EnttResourceSubFile_.totalBytes.id;

    @Internal
    public static final class Factory implements CursorFactory<EnttResourceSubFile> {
        @Override
        public Cursor<EnttResourceSubFile> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new EnttResourceSubFileCursor(transaction, cursorHandle, boxStore);
        }
    }

    public EnttResourceSubFileCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, EnttResourceSubFile_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EnttResourceSubFile enttResourceSubFile) {
        return ID_GETTER.getId(enttResourceSubFile);
    }

    @Override
    public final long put(EnttResourceSubFile enttResourceSubFile) {
        String name = enttResourceSubFile.getName();
        // A null string is paired with property id 0, so native code skips it and the property
        // stays unset.
        int nameId = name != null ? __ID_name : 0;
        String parentObjectId = enttResourceSubFile.getParentObjectId();
        int parentObjectIdId = parentObjectId != null ? __ID_parentObjectId : 0;
        String audio_fileId = enttResourceSubFile.getAudio_fileId();
        int audioFileIdId = audio_fileId != null ? __ID_audio_fileId : 0;
        String audioLeanFileStr = enttResourceSubFile.getAudioLeanFileStr();
        // The opening call uses PUT_FLAG_FIRST and id 0 and carries the first four strings. The
        // remaining three strings fit in the closing call, so no middle call is needed.
        Cursor.collect400000(this.cursor, 0, PUT_FLAG_FIRST, nameId, name, parentObjectIdId, parentObjectId, audioFileIdId, audio_fileId, audioLeanFileStr != null ? __ID_audioLeanFileStr : 0, audioLeanFileStr);
        String srtx_fileId = enttResourceSubFile.getSrtx_fileId();
        int srtxFileIdId = srtx_fileId != null ? __ID_srtx_fileId : 0;
        String srtxLeanFileStr = enttResourceSubFile.getSrtxLeanFileStr();
        int srtxLeanFileStrId = srtxLeanFileStr != null ? __ID_srtxLeanFileStr : 0;
        String duration = enttResourceSubFile.getDuration();
        int durationId = duration != null ? __ID_duration : 0;
        // The closing call passes PUT_FLAG_COMPLETE plus the entity id (0 for a new object), which
        // commits the put and returns the id. totalBytes and downloadStatus are written even when
        // they are 0, because only strings get the null check; every other slot is marked unused
        // with id 0.
        long collect313311 = Cursor.collect313311(this.cursor, enttResourceSubFile.getId(), PUT_FLAG_COMPLETE, srtxFileIdId, srtx_fileId, srtxLeanFileStrId, srtxLeanFileStr, durationId, duration, 0, null, __ID_totalBytes, enttResourceSubFile.getTotalBytes(), __ID_downloadStatus, enttResourceSubFile.getDownloadStatus(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Written back so that the next put of this object targets the same record.
        enttResourceSubFile.setId(collect313311);
        return collect313311;
    }
}
