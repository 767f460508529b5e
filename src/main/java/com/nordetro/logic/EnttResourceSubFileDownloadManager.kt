/*
 * Queues sub-file downloads and runs at most five at once, posting start, progress, success and
 * stop events on the event bus. start adds a file to pendingFiles and calls checkDownNext, which
 * moves files into downloadingFiles and starts each download on a background task. Each success or
 * error frees a slot and calls checkDownNext again. stop either drops a queued file or cancels a
 * running one. Progress is stored per audio_fileId, so getProgress can answer without the event
 * stream.
 */
package com.nordetro.logic

import app.util2.EventBusHelper as EventBus
import com.nordetro.model.EventSubFileDownloadProgress
import com.nordetro.model.EventSubFileDownloadStart
import com.nordetro.model.EventSubFileDownloadStop
import com.nordetro.model.EventSubFileDownloadSuccess
import com.jallarix.common.model.EnttResourceSubFile
import com.jallarix.common.model.ProgressListener
import java.util.LinkedList
import org.jetbrains.anko.doAsync

object EnttResourceSubFileDownloadManager {

    private val pendingFiles = LinkedList<EnttResourceSubFile>()
    private val downloadingFiles = LinkedList<EnttResourceSubFile>()

    /**
     * Synchronized because progress callbacks write from download threads while getProgress reads
     * from callers.
     */
    private val progressByAudioId: MutableMap<String, Float> = java.util.Collections.synchronizedMap(HashMap<String, Float>())


    @Synchronized
    fun checkDownNext() {
        // Fills the free slots up to five, taking files from the end of the queue: with 3 running
        // and 4 queued, two passes start the two most recently queued files.
        while (downloadingFiles.size < 5 && pendingFiles.isNotEmpty()) {
            val p = pendingFiles.let {
                // The file joins downloadingFiles while pendingFiles is still locked.
                synchronized(it) { it.removeAt(it.size - 1).also { f -> synchronized(downloadingFiles) { downloadingFiles.add(f) } } }
            }
            doAsync {
                // Read once so every callback keys progress by the same id. The id must be
                // non-null here.
                val audioId = p.audio_fileId!!
                p.download(object : ProgressListener {

                    override fun onProgress(progress: Float) {
                        progressByAudioId.put(audioId, progress)
                        EventBus.post(EventSubFileDownloadProgress(p, progress))
                    }

                    override fun onSuccess() {
                        progressByAudioId.remove(audioId)
                        synchronized(downloadingFiles) { downloadingFiles.remove(p) }
                        EventBus.post(EventSubFileDownloadSuccess(p))
                        // The slot is freed before this call, so the next queued file can start.
                        checkDownNext()
                    }

                    override fun onError(errorInfo: String?) {
                        progressByAudioId.remove(audioId)
                        synchronized(downloadingFiles) { downloadingFiles.remove(p) }
                        EventBus.post(EventSubFileDownloadStop(p))
                        checkDownNext()
                    }
                })
            }
        }
    }

    fun start(file: EnttResourceSubFile) {
        if (!isDowning(file)) {
            synchronized(pendingFiles) { pendingFiles.add(file) }
            EventBus.post(EventSubFileDownloadStart(file))
            checkDownNext()
        }
    }

    fun stop(file: EnttResourceSubFile) {
        synchronized(pendingFiles) {
            if (pendingFiles.remove(file)) {
                EventBus.post(EventSubFileDownloadStop(file))
                return
            }
        }
        synchronized(downloadingFiles) {
            val index = downloadingFiles.indexOf(file)
            if (index >= 0) {
                val f = downloadingFiles[index]
                f.cancelDownload()
                downloadingFiles.removeAt(index)
                EventBus.post(EventSubFileDownloadStop(file))
            }
        }
    }

    /**
     * True while a file is either queued or running; start uses this check to skip duplicates.
     */
    fun isDowning(file: EnttResourceSubFile) = synchronized(pendingFiles) { pendingFiles.contains(file) || downloadingFiles.contains(file) }

    fun getProgress(file: EnttResourceSubFile) = progressByAudioId[file.audio_fileId]

}
