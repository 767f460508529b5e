/*
 * Wraps one NewWord, like EventNewWordAdded, but as a distinct type so the two are never equal.
 */
package com.jallarix.common.model

data class EventNewWordTranslationUpdated(
    val data: NewWord
)
