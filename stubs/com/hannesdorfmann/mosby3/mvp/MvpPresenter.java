// Stand-in for mosby3 MvpPresenter (served only for the pre-AndroidX support library).
package com.hannesdorfmann.mosby3.mvp;

public interface MvpPresenter<V extends MvpView> {

    /** The view is ready: from now on the presenter may drive it. */
    void attachView(V view);

    /** The view is gone: the presenter must not touch it any more. */
    void detachView();

    /** The presenter is not used again. */
    void destroy();
}
