/*
 * Finishes a background word load on the UI thread by hiding the loading indicator and handing the
 * loaded words to the list as its full data set.
 */
package com.jallarix.common.ui.activity.newword;

import com.jallarix.common.model.NewWord;
import com.jallarix.common.ui.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class LoadNewWordsCallback extends Lambda implements Function1 {
    public final NewWordActivity activity;
    public final List<NewWord> words;

    @Override
    public Object invoke(Object target) {
        // The argument is only cast and then ignored; the captured activity is the one updated.
        this.onLoaded((NewWordActivity)target);
        return Unit.INSTANCE;
    }

    public final void onLoaded(@NotNull NewWordActivity it) {
        activity.dismissLoading();
        BaseListActivity listActivity = activity;
        // The words go into a fresh ArrayList, so the list does not hold the caller's List
        // instance.
        ArrayList list = new ArrayList();
        list.addAll(words);
        listActivity.setAllDatas(list);
    }

    public LoadNewWordsCallback(NewWordActivity activity, List<NewWord> words) {
        super(1);
        this.activity = activity;
        this.words = words;
    }
}
