/*
 * Wraps a single NewWord, so equality and hashing follow that NewWord's own equals.
 */
package com.jallarix.common.model

data class EventNewWordAdded(
    val data: NewWord
)
