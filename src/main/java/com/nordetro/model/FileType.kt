/*
 * Runtime-retained annotation without parameters; its companion defines the Int codes 0, 1 and 2.
 */
package com.nordetro.model

@Retention(AnnotationRetention.RUNTIME)
annotation class FileType {
    companion object {
        const val PICTURE = 0
        const val AUDIO = 1
        const val VIDEO = 2
    }
}
