package com.nordetro.util

import java.io.File

object FileUtilExt {
    /** The subtitle file beside an audio file with the same base name, or null. */
    fun findAudioMatchSubtitle(audioPath: String): String? {
        val audio = File(audioPath)
        val base = audio.name.substringBeforeLast('.')
        return FileTypeUtil.subtitleExtensions.map { File(audio.parentFile, base + it) }
            .firstOrNull { it.isFile && it.length() > 0 }?.absolutePath
    }
}
