/*
 * ItemTouchHelper callback whose swipe and long-press drag are switched on by two flags. Allowed
 * directions come from the layout manager type and orientation: grids drag in all four directions,
 * linear lists drag only along their scroll axis, and both swipe across it. While a swipe is in
 * progress, onChildDraw fades the item in proportion to how far it has moved before the default
 * drawing runs. Managers other than grid and linear allow no movement at all.
 */
package app.touch;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Both flags start false, so a new callback allows neither swiping nor long-press dragging
     * until its setters are called.
     */
    public boolean swipeEnabled;

    public boolean longPressDragEnabled;

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int movementFlags;
        int swipeFlags;
        int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is tested first because it extends LinearLayoutManager and would
        // otherwise take the linear branch.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            if (lm.getOrientation() == GridLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // Swiping runs across the scroll axis, so a horizontal grid swipes up or down and
                // a vertical one swipes sideways.
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            if (lm.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        } else {
            // Any other manager, including StaggeredGridLayoutManager, gets zero flags, so its
            // items can be neither dragged nor swiped.
            dragFlags = 0;
            swipeFlags = 0;
        }
        movementFlags = makeMovementFlags(dragFlags, swipeFlags);
        return movementFlags;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper reads these two flags to decide whether a long press starts a drag and
        // whether swipes are accepted.
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade the item out as it is swiped away
            float alpha = 1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                int orientation = lm.getOrientation();
                if(orientation == LinearLayoutManager.HORIZONTAL){
                    // Fade follows distance across the scroll axis. For an item 200 px tall swiped
                    // 50 px, alpha is 1 - 50/200 = 0.75, and it reaches 0 once the swipe equals
                    // the item's height. Grids pass the instanceof check too.
                    alpha = 1.0f - Math.abs(dY) /  viewHolder.itemView.getHeight();
                }else if(orientation == LinearLayoutManager.VERTICAL){
                    alpha = 1.0f - Math.abs(dX) /  viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }
        // The superclass call runs for every action state, so drags and idle redraws keep the
        // default drawing.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
    }

    public void setMoveListener(MoveListener moveListener) {
    }

    public void setDragListener(DragListener dragListener) {
    }
}
