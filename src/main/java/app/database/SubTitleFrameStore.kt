/*
 * Stores subtitle frames in ObjectBox, grouped by srtxObjectId, the subtitle uri each frame
 * belongs to, and keeps SubTitleFrameIndexStore in step: inserting, moving or removing a uri's
 * frames is followed by inserting, removing or recounting that uri's index entry. Saving posts
 * events on the event bus. findFrames has two paths: an exact uri match, and for some http uris a
 * lookup by path across several urls that also merges copies stored under other hosts, deleting
 * them and carrying their notes over. Because of that merge, findFrames and the callers that use
 * it can delete and rewrite rows.
 */
package app.database

import app.util2.EventBusHelper as EventBus
import app.util2.Logger
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.EventSubtitleFileModified
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameIndex
import com.jallarix.common.model.SubTitleFrame_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

object SubTitleFrameStore {

    val frameBox: Box<SubTitleFrame> = DatabaseManager.getSubTitleFrameBox()

    /**
     * Events are posted only when put returns an id above 0; the index note count is recounted
     * only when the caller reports a note or collection change.
     */
    fun saveFrame(frame: SubTitleFrame, noteOrCollectChanged: Boolean) {
        val id = frameBox.put(frame)
        if (id > 0) {
            if (noteOrCollectChanged && frame.id > 0) {
                SubTitleFrameIndexStore.updateNoteCount(frame.srtxObjectId)
            }

            EventBus.post(EventSubTitleFrameUpdated(frame))
        }
    }

    /**
     * The first stored set for a uri wins: when frames already exist for it the new list is
     * dropped. Otherwise each frame is stamped with the uri, then an index entry is inserted and a
     * file-modified event posted.
     */
    fun saveFrames(subTitleUri: String, frames: List<SubTitleFrame>) {
        if (frames.isEmpty()) {
            return
        }

        val preFrames = findFrames(subTitleUri)
        if (preFrames.isNotEmpty()) {
            return
        }

        for (item in frames) {
            item.srtxObjectId = subTitleUri
        }
        frameBox.put(frames)
        SubTitleFrameIndexStore.insert(SubTitleFrameIndex(subTitleUri))
        EventBus.post(EventSubtitleFileModified(subTitleUri, null))
    }

    /**
     * The index entry is removed only when frames for the uri were found.
     */
    fun removeFrames(subTitleUri: String) {
        val preFrames = findFrames(subTitleUri)
        if (preFrames.isNotEmpty()) {
            frameBox.remove(preFrames)
            SubTitleFrameIndexStore.removeByUri(subTitleUri)
        }
    }

    fun deleteFramesInFolder(folderPath: String) {
        // The trailing slash limits matches to that folder's contents: "/a/b" becomes "/a/b/", so
        // "/a/bc/x.srt" is not touched.
        val folderPrefix = if (folderPath.endsWith("/")) folderPath else "$folderPath/"
        val build = frameBox.query().run {
            startsWith(
                SubTitleFrame_.srtxObjectId,
                folderPrefix,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            build()
        }

        val preFrames = build.find()
        frameBox.remove(preFrames)

        SubTitleFrameIndexStore.removeByFolder(folderPrefix)
    }

    fun extractPathPart(urlString: String): String {
        if (urlString.contains("://")) {
            val afterProto = urlString.substringAfter("://")

            val slashIndex = afterProto.indexOf('/')
            if (slashIndex == -1) return urlString

            return afterProto.substring(slashIndex)
        } else {
            val slashIndex = urlString.indexOf('/')
            if (slashIndex == -1) return urlString

            return urlString.substring(slashIndex)
        }
    }

    fun findFrames(subTitleUri: String): List<SubTitleFrame> {

        // The merge path runs only for uris starting with "http" whose marker substring appears
        // after the first character.
        return if (
            (subTitleUri.startsWith("http")) &&
            (subTitleUri.indexOf("pollykann") > 0)
        ) {
            // Frames stored under the same paths but other hosts are merged into the first uri found
            val parts = subTitleUri.split(";;")
            // A stored or requested uri can hold several urls joined by ";;"; the part count is
            // kept to compare with stored rows.
            val totalLength = parts.size
            val pathParts = parts.map { url ->
                extractPathPart(url)
            }

            val queryBuilder = frameBox.query().run {
                // Each path adds a contains condition, and ObjectBox joins chained conditions with
                // AND, so a row must contain every path.
                pathParts.forEach { part ->
                    contains(
                        SubTitleFrame_.srtxObjectId,
                        part,
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    )
                }

                build()
            }

            Logger.debug("SubTitleFrameDB query find pollykann subtitles url , describe=${queryBuilder.describeParameters()} , subTitleUri=$subTitleUri")

            val queryResults = queryBuilder.find()

            // Rows whose uri has a different part count are dropped: a stored "a;;b;;c" does not
            // match a two-url request even if it contains both paths.
            val filteredResults = queryResults.filter { frame ->
                frame.srtxObjectId.split(";;").size == totalLength
            }

            // Differing first and last uris show that the same frames exist under more than one
            // stored uri.
            if (filteredResults.isNotEmpty() && filteredResults.first().srtxObjectId != filteredResults.last().srtxObjectId) {
                Logger.debug("SubTitleFrameDB query domain change : ${filteredResults.first().srtxObjectId} \u3001 ${filteredResults.last().srtxObjectId}")
                val keepUri = filteredResults.first().srtxObjectId

                val (frameswithkeep, frameswithremove) = filteredResults.partition { it.srtxObjectId == keepUri }


                // Kept frames keyed by startTime; if two share a start time, the later one
                // replaces the earlier in the map.
                var keepframedict = mutableMapOf<Int, SubTitleFrame>()

                for (frame in frameswithkeep) {
                    keepframedict[frame.startTime] = frame
                }

                var needUpdateFrames = mutableListOf<SubTitleFrame>()

                // A duplicate's note is appended to the kept frame with the same startTime;
                // duplicates without a note or without a matching start time are deleted below
                // with nothing carried over.
                for (frame in frameswithremove) {
                    if (!frame.note.isNullOrBlank()) {
                        val keptFrame = keepframedict.get(frame.startTime)
                        if (keptFrame != null) {
                            keptFrame.addNote(frame.note ?: "")
                            needUpdateFrames.add(keptFrame)
                        }
                    }
                }


                frameBox.remove(frameswithremove)

                Logger.debug("SubTitleFrameDB query keepframes : ${frameswithkeep.size}, removeframes : ${frameswithremove.size}, totalframes : ${filteredResults.size}")
                // Each distinct uri that lost its frames also loses its index entry.
                frameswithremove.map { it.srtxObjectId }.distinct().forEach { uri ->
                    Logger.debug("SubTitleFrameDB query remove FrameIndexDB : ${uri}")
                    SubTitleFrameIndexStore.removeByUri(uri)
                }

                if (needUpdateFrames.isNotEmpty()) {
                    frameBox.put(needUpdateFrames)
                    // Every updated frame belongs to keepUri, so one recount covers them all.
                    SubTitleFrameIndexStore.updateNoteCount(needUpdateFrames.first().srtxObjectId)

                    Logger.debug("SubTitleFrameDB query needUpdateFrames : ${needUpdateFrames.size}")
                }

                // Only the kept frames are returned, ordered by startTime.
                frameswithkeep.sortedWith(SubTitleFrameStartComparator())
            } else {
                filteredResults.sortedWith(SubTitleFrameSortComparator())
            }
        } else {
            // Exact, case-sensitive uri match, ordered by startTime in the query itself.
            val query = frameBox.query().run {
                equal(
                    SubTitleFrame_.srtxObjectId,
                    subTitleUri,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                )
                order(SubTitleFrame_.startTime)
                build()
            }

            query.find()
        }
    }

    fun findFrameById(id: Long): SubTitleFrame? {
        return frameBox.get(id)
    }

    fun countAnnotatedFrames(subTitleUri: String): Long {
        val query = frameBox.query().run {
            equal(SubTitleFrame_.srtxObjectId, subTitleUri, QueryBuilder.StringOrder.CASE_SENSITIVE)

            notNull(SubTitleFrame_.note)
                .and()
                .notEqual(SubTitleFrame_.note, "", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .or()
                .equal(SubTitleFrame_.isCollected, true)

            build()
        }

        // Returns only a count; no frames are loaded.
        return query.count()
    }

    /**
     * Each frame under oldFolder gets a new uri: newFolder followed by its old uri with the first
     * oldFolder.length characters dropped, so "/a/old/x.srt" with "/a/old" and "/b" becomes
     * "/b/x.srt"; uriMap builds each distinct uri once.
     */
    fun renameFolder(oldFolder: String, newFolder: String) {
        val oldPrefix = if (oldFolder.endsWith("/")) oldFolder else "$oldFolder/"
        val build = frameBox.query().run {
            startsWith(
                SubTitleFrame_.srtxObjectId,
                oldPrefix,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            build()
        }

        val frames = build.find()
        val uriMap = hashMapOf<String, String>()
        for (item in frames) {
            val oldUri = item.srtxObjectId
            var newUri = uriMap[oldUri]
            if (newUri.isNullOrBlank()) {
                newUri = newFolder + oldUri.substring(oldFolder.length)
                uriMap[oldUri] = newUri
            }
            item.srtxObjectId = newUri
        }

        frameBox.put(frames)
        // Each old uri's index entry is removed and the new uri's note count recomputed.
        uriMap.forEach { (oldUri, newUri) ->
            SubTitleFrameIndexStore.removeByUri(oldUri)
            SubTitleFrameIndexStore.updateNoteCount(newUri)
        }
    }

    /**
     * Frames come from findFrames, so hosts may be merged first; all found frames move to newUri,
     * every uri they were stored under loses its index entry, and newUri is recounted.
     */
    fun renameUri(oldUri: String, newUri: String) {
        val frames = findFrames(oldUri)
        if (frames.isNotEmpty()) {
            val storedUris = frames.map { it.srtxObjectId }.distinct()
            for (item in frames) {
                item.srtxObjectId = newUri
            }

            frameBox.put(frames)
            SubTitleFrameIndexStore.removeByUri(oldUri)
            storedUris.filter { it != oldUri }.forEach { SubTitleFrameIndexStore.removeByUri(it) }
            SubTitleFrameIndexStore.updateNoteCount(newUri)
        }
    }

    /**
     * Orders frames by startTime, ascending.
     */
    class SubTitleFrameSortComparator : Comparator<SubTitleFrame> {
        override fun compare(o1: SubTitleFrame, o2: SubTitleFrame): Int {
            return compareValues(o1.startTime, o2.startTime)
        }
    }

    /**
     * Same ordering by startTime, ascending.
     */
    class SubTitleFrameStartComparator : Comparator<SubTitleFrame> {
        override fun compare(o1: SubTitleFrame, o2: SubTitleFrame): Int {
            return compareValues(o1.startTime, o2.startTime)
        }
    }
}
