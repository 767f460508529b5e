/*
 * Builds the new-word list for a player screen from subtitle frames that a subclass supplies
 * through loadFrames. Each word on every shown line is looked up in NewWordRegistry. Only registry
 * hits are kept, once each, in first-seen order. The count header adds the subclass's resource
 * name when it is not blank.
 */
package com.jallarix.ui.activity.newword

import android.os.Bundle
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleFrame
import app.translation.NewWordRegistry

abstract class BasePlayerNewWordActivity : NewWordActivity() {

    abstract  fun getResourceName():String?
    override fun getWordNumInfo(): String {
        val resourceName = getResourceName()
        // For example, 3 words with a null or blank name give "3个生词", and with name X give
        // "3个“X”的生词".
        return  if(resourceName==null|| resourceName.isBlank()) "${getDataNum()}个生词" else "${getDataNum()}个“${resourceName}”的生词"
    }

    override fun loadNewWords(): List<NewWord> {
        // The LinkedHashSet drops repeated entries while keeping the order in which words first
        // appear.
        val set = LinkedHashSet<NewWord>()
        val frames = loadFrames()
        // Null frames or null word lists are skipped, so either case can yield an empty list.
        if (frames != null) {
            for (frame in frames) {
                for (line in frame.showLines) {
                    val words = line.words
                    if (words != null) {
                        for (word in words) {
                            // Words the registry does not know are left out.
                            val newWord = NewWordRegistry.find(word.word)
                            if (newWord != null) {
                                set.add(newWord)
                            }
                        }
                    }
                }
            }
        }
        return ArrayList<NewWord>(set.size).apply {
            addAll(set)
        }
    }

    abstract fun loadFrames(): List<SubTitleFrame>?


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
