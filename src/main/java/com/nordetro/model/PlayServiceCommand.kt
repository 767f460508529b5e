/*
 * Runtime-retained annotation whose companion holds the play service command codes, from None = 0
 * to NextFrame = 3.
 */
package com.nordetro.model

@Retention(AnnotationRetention.RUNTIME)
annotation class PlayServiceCommand {
    companion object {
        const val None = 0
        const val StartOrStop = 1
        const val PreFrame = 2
        const val NextFrame = 3
    }
}
