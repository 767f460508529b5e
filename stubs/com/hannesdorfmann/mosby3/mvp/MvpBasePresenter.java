// Stand-in for mosby3 MvpBasePresenter (served only for the pre-AndroidX support library): holds
// the attached view weakly and runs view actions only while one is attached.
package com.hannesdorfmann.mosby3.mvp;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    public interface ViewAction<V> {
        void run(@NonNull V view);
    }

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    /** Runs the action with the view if one is attached; otherwise does nothing. */
    public final void ifViewAttached(@NonNull ViewAction<V> action) {
        V view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            action.run(view);
        }
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void destroy() {
    }
}
