/*
 * Wraps a list of saved words; words stays null when built empty.
 */
package com.jallarix.common.model

class CloudNewWordFile {
    var words: List<CloudNewWord>? = null

    constructor()

    constructor(words: List<CloudNewWord>) : this() {
        this.words = words
    }
}
