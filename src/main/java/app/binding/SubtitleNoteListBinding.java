/*
 * Binds the subtitlenotelist_with_fastscroll layout, whose RelativeLayout root holds a vertical
 * fast scroller and a note list. Callers either inflate a fresh tree or pass an existing one to
 * bind. inflate always ends in bind, so a tree that lacks either child fails the same way on both
 * paths.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.jallarix.common.ui.view.SubTitleNoteList;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public final class SubtitleNoteListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final VerticalRecyclerViewFastScroller fastScroller;

  @NonNull
  public final SubTitleNoteList noteList;

  public SubtitleNoteListBinding(@NonNull RelativeLayout rootView,
      @NonNull VerticalRecyclerViewFastScroller fastScroller, @NonNull SubTitleNoteList noteList) {
    this.rootView = rootView;
    this.fastScroller = fastScroller;
    this.noteList = noteList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitleNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subtitlenotelist_with_fastscroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleNoteListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fastScroller;
      // findChildViewById searches beneath rootView, not the root itself, and returns null rather
      // than throwing; the labelled break turns that null into the single error exit.
      VerticalRecyclerViewFastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.rvList;
      SubTitleNoteList noteList = ViewBindings.findChildViewById(rootView, id);
      if (noteList == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; for any other root type the cast throws
      // ClassCastException.
      return new SubtitleNoteListBinding((RelativeLayout) rootView, fastScroller, noteList);
    }
    // getResourceName gives the full package:type/entry name of the failed ID, so the message ends
    // in id/rvList when only the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
