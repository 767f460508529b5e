/*
 * The background task body that onItemMenuClick passes to doAsync; it deletes one word from
 * NewWordManager by its text and does not touch the list.
 */
package com.jallarix.common.ui.activity.newword;

import com.jallarix.common.model.NewWord;

import com.nordetro.logic.NewWordManager;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.annotations.NotNull;

public final class WordDeleteAsync extends Lambda implements Function1 {
    public final Object item;

    @Override
    public Object invoke(Object context) {
        this.invoke((AnkoAsyncContext)context);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull AnkoAsyncContext $this$doAsync) {
        // The cast relies on onItemMenuClick checking instanceof NewWord before it creates this
        // task.
        NewWordManager.INSTANCE.deleteWord(((NewWord)item).getWord());
    }

    public WordDeleteAsync(Object item) {
        super(1);
        this.item = item;
    }
}
