// Stand-in for mosby3 MvpView (com.hannesdorfmann.mosby3:mvp is served only for the pre-AndroidX
// support library): the marker type of a view that a presenter drives.
package com.hannesdorfmann.mosby3.mvp;

public interface MvpView {
}
