/*
 * Writes the text of every word in the activity's list to a file named with the current time, run
 * as a BaseTask that the count header tap starts.
 */
package com.jallarix.common.ui.activity.newword;

import com.nordetro.util.DateUtil;

import com.jallarix.common.model.NewWord;

import java.util.LinkedHashSet;
import java.util.List;

import app.translation.CommonExtensionsKt;

import task.BaseTask;

public final class WordExporter extends BaseTask {
    public final NewWordActivity activity;

    public WordExporter(NewWordActivity activity) {
        super(3);
        this.activity = activity;
    }

    @Override
    public void execute() {
            List allDatas = this.activity.getMAllDatas();
            boolean empty;
            // Null or empty data ends the task without writing anything.
            if (allDatas != null && !allDatas.isEmpty()) {
                empty = false;
            } else {
                empty = true;
            }

            if (!empty) {
                // Only the word strings are kept, deduplicated in first-seen order, so apple,
                // apple, pear gives apple, pear.
                LinkedHashSet words = new LinkedHashSet();
                List datas = this.activity.getMAllDatas();

                for (Object data : datas) {
                    if (data instanceof NewWord) {
                        words.add(((NewWord) data).getWord());
                    }
                }

                if (!words.isEmpty()) {
                    // The file name is "生词-" plus the time formatted as yyyy-MM-dd-HH-mm-ss, so
                    // exports made a second apart get distinct names.
                    CommonExtensionsKt.exportWordsToFile(words, "生词-" + DateUtil.getFormatedDate(System.currentTimeMillis(),
                            "yyyy-MM-dd-HH-mm-ss", ""));
                }
            }

    }
}
