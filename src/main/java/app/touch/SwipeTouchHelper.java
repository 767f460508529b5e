/*
 * An ItemTouchHelper that keeps its SwipeCallback so the setters here can forward swipe, drag and
 * listener settings to it. The no-argument constructor supplies a new SwipeCallback, whose swipe
 * and drag flags both start disabled.
 */
package app.touch;

import androidx.recyclerview.widget.ItemTouchHelper;

public class SwipeTouchHelper extends ItemTouchHelper {

    public SwipeCallback callback;

    public SwipeTouchHelper() {
        this(new SwipeCallback());
    }

    public SwipeTouchHelper(SwipeCallback callback) {
        super(callback);
        // The forwarding setters below go through this field, so it must be the callback that was
        // passed to super.
        this.callback = callback;
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        callback.setSwipeEnabled(itemViewSwipeEnabled);
    }

    public void setLongPressDragEnabled(boolean dragEnabled) {
        callback.setLongPressDragEnabled(dragEnabled);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        callback.setSwipeListener(swipeListener);
    }

    public void setMoveListener(MoveListener moveListener) {
        callback.setMoveListener(moveListener);
    }

    public void setDragListener(DragListener dragListener) {
        callback.setDragListener(dragListener);
    }
}
