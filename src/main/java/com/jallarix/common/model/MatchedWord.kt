/*
 * Serializable record of a matched word and its from and to positions. The no-argument constructor
 * gives 0, 0 and an empty word. equals compares all three fields, and hashCode combines them with
 * factor 31, so equal matches share a hash.
 */
package com.jallarix.common.model

import java.io.Serializable

data class MatchedWord(
    val from: Int,
    val to: Int,
    val word: String
) : Serializable {

    constructor() : this(0, 0, "")

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MatchedWord) {
            return false
        } else if (from != other.from) {
            return false
        } else if (to != other.to) {
            return false
        } else if (word != other.word) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + to.hashCode()
        result = 31 * result + word.hashCode()
        return result
    }
}
