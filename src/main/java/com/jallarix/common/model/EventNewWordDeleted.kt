/*
 * Carries only a word string, not a NewWord; the field name expects lowercase form.
 */
package com.jallarix.common.model

data class EventNewWordDeleted(
    val wordLowerCase: String
)
