/*
 * Adds single-color dividers between RecyclerView items in linear, grid and staggered-grid
 * layouts. getItemOffsets reserves half a divider on each side of an item that faces a neighbour.
 * onDraw then paints an EdgeDrawer strip into exactly those sides, so the halves of two neighbours
 * join into one full divider. Both paths classify a position with the same four tests, worked out
 * from position, span count and item count, so their branches must stay in step. Outer sides get
 * nothing, except in staggered grids, where every side gets a half.
 */
package app.divider;

import app.util2.AppContextHolder;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jallarix.common.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its spacings are the two half offsets, so each strip it draws exactly fills the half gap
     * reserved on that side of the child.
     */
    public final EdgeDrawer edgeDrawer;

    public final int horizontalOffset;

    public final int verticalOffset;
    
    /**
     * Shared instance built when the class is first loaded. It reads the app context from
     * AppContextHolder at that moment, so that context must already be set. It uses the same
     * divider dimension for both width and height.
     */
    public static GridDividerDecoration defaultDivider = new GridDividerDecoration(
            ContextCompat.getColor(AppContextHolder.INSTANCE.getAppContext(), R.color.list_divider_color),
            AppContextHolder.INSTANCE.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.divide_height),
            AppContextHolder.INSTANCE.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.divide_height)
    );
    
    public GridDividerDecoration(@ColorInt int color, int widthPx, int heightPx) {
        // Each item gets half of the divider on each side
        horizontalOffset = Math.round(widthPx/2f);
        // Math.round rounds halves up. A 3 px divider gives 2 px per side, so neighbours end up 4
        // px apart, while a 4 px divider splits evenly into 2 and 2.
        verticalOffset =  Math.round(heightPx/2f);
        edgeDrawer = new ColorEdgeDrawer(
                color,
                horizontalOffset,
                verticalOffset
        );
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
        if(layoutManager instanceof LinearLayoutManager) {
            final int orientation = getLayoutOrientation(layoutManager);
            // The edge tests are plain arithmetic on this layout position, the span count and the
            // item count, so every item is treated as filling exactly one span.
            final int position = parent.getChildLayoutPosition(view);
            final int spanCount = getSpanCount2(layoutManager);
            final int itemCount = layoutManager.getItemCount();
            if (orientation == RecyclerView.VERTICAL) {
                getVerticalOffsets(outRect, position, spanCount, itemCount);
            } else {
                getHorizontalOffsets(outRect, position, spanCount, itemCount);
            }
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
        // Staggered grids get half a divider on all four sides, outer edges included, to match
        // onDraw painting all four strips for them.
        outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
        }
    }

    /**
     * In a vertical layout, leading and trailing edge mean first and last row, and span start and
     * end mean first and last column. Outer sides get 0 and inner sides get a half. With 3 spans
     * and 7 items, position 4 is on no edge and gets all four halves. Position 6 is trailing edge
     * and span start, so it gets (0, v, h, 0).
     */
    public final void getVerticalOffsets(Rect outRect, int position, int spanCount, int childCount) {
        boolean leadingEdge = isLeadingEdge(RecyclerView.VERTICAL, position, spanCount, childCount);
        boolean trailingEdge = isTrailingEdge(RecyclerView.VERTICAL, position, spanCount, childCount);
        boolean spanStart = isSpanStart(RecyclerView.VERTICAL, position, spanCount, childCount);
        boolean spanEnd = isSpanEnd(RecyclerView.VERTICAL, position, spanCount, childCount);
        // A single column only needs gaps between rows, so left and right stay 0 and only the
        // first and last items drop their outer half.
        if (spanCount == 1) {
            if (leadingEdge && trailingEdge) {
                outRect.set(0, 0, 0, 0);
            } else if (leadingEdge) {
                outRect.set(0, 0, 0, verticalOffset);
            } else if (trailingEdge) {
                outRect.set(0, verticalOffset, 0, 0);
            } else {
                outRect.set(0, verticalOffset, 0, verticalOffset);
            }
        } else if (leadingEdge && spanStart) {
            outRect.set(0, 0, horizontalOffset, verticalOffset);
        } else if (leadingEdge && spanEnd) {
            outRect.set(horizontalOffset, 0, 0, verticalOffset);
        } else if (trailingEdge && spanStart) {
            outRect.set(0, verticalOffset, horizontalOffset, 0);
        } else if (trailingEdge && spanEnd) {
            outRect.set(horizontalOffset, verticalOffset, 0, 0);
        } else if (leadingEdge) {
            outRect.set(horizontalOffset, 0, horizontalOffset, verticalOffset);
        } else if (trailingEdge) {
            outRect.set(horizontalOffset, verticalOffset, horizontalOffset, 0);
        } else if (spanStart) {
            outRect.set(0, verticalOffset, horizontalOffset, verticalOffset);
        } else if (spanEnd) {
            outRect.set(horizontalOffset, verticalOffset, 0, verticalOffset);
        } else {
            outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
        }
    }

    /**
     * Mirrors getVerticalOffsets for horizontal layouts. Here span start and end mark the first
     * and last column along the scroll axis, and leading and trailing edge mark the top and bottom
     * row.
     */
    public final void getHorizontalOffsets(Rect outRect, int position, int spanCount, int childCount) {
        boolean leadingEdge = isLeadingEdge(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        boolean trailingEdge = isTrailingEdge(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        boolean spanStart = isSpanStart(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        boolean spanEnd = isSpanEnd(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        // With one row every item is both leading and trailing edge, so only left and right halves
        // are set.
        if (spanCount == 1) {
            if (spanStart && spanEnd) {
                outRect.set(0, 0, 0, 0);
            } else if (spanStart) {
                outRect.set(0, 0, horizontalOffset, 0);
            } else if (spanEnd) {
                outRect.set(horizontalOffset, 0, 0, 0);
            } else {
                outRect.set(horizontalOffset, 0, horizontalOffset, 0);
            }
        } else if (spanStart && leadingEdge) {
            outRect.set(0, 0, horizontalOffset, verticalOffset);
        } else if (spanStart && trailingEdge) {
            outRect.set(0, verticalOffset, horizontalOffset, 0);
        } else if (spanEnd && leadingEdge) {
            outRect.set(horizontalOffset, 0, 0, verticalOffset);
        } else if (spanEnd && trailingEdge) {
            outRect.set(horizontalOffset, verticalOffset, 0, 0);
        } else if (spanStart) {
            outRect.set(0, verticalOffset, horizontalOffset, verticalOffset);
        } else if (spanEnd) {
            outRect.set(horizontalOffset, verticalOffset, 0, verticalOffset);
        } else if (leadingEdge) {
            outRect.set(horizontalOffset, 0, horizontalOffset, verticalOffset);
        } else if (trailingEdge) {
            outRect.set(horizontalOffset, verticalOffset, horizontalOffset, 0);
        } else {
            outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
        }
    }

    /**
     * Any other manager, or null, counts as one span, so the edge tests always divide by at least
     * 1 for them.
     */
    public final int getSpanCount2(RecyclerView.LayoutManager layoutManager) {
        int spanCount = 1;
        if(layoutManager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            spanCount = staggeredGridLayoutManager.getSpanCount();
        }
        return spanCount;
    }

    /**
     * A null or unrecognised manager yields VERTICAL.
     */
    public final int getLayoutOrientation(RecyclerView.LayoutManager layoutManager) {
        int  orientation = RecyclerView.VERTICAL;
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            orientation = linearLayoutManager.getOrientation();
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            orientation = staggeredGridLayoutManager.getOrientation();
        }
        return orientation;
    }

    /**
     * Vertical: the first row, positions 0 to spanCount - 1. Horizontal: the top row, positions
     * divisible by spanCount; with one span, every item is in it.
     */
    public final boolean isLeadingEdge(int orientation, int position, int spanCount, int itemCount) {
        final boolean leadingEdge;
        if (orientation == RecyclerView.VERTICAL) {
            leadingEdge = position < spanCount;
        } else {
            leadingEdge = spanCount == 1 || (position % spanCount == 0);
        }
        return leadingEdge;
    }

    /**
     * Vertical: the last row, or just the last item when there is one span. Horizontal: the bottom
     * row, where position + 1 is divisible by spanCount.
     */
    public final boolean isTrailingEdge(int orientation, int position, int spanCount, int itemCount) {
        final boolean trailingEdge;
        if (orientation == RecyclerView.VERTICAL) {
            if (spanCount == 1) {
                trailingEdge = position + 1 == itemCount;
            } else {
                // The item is on the trailing edge when its row is the last row
                final int rowRemainder = itemCount % spanCount;
                // rowCount is itemCount divided by spanCount, rounded up. For example, 7 items in
                // 3 spans leave remainder 1, giving 2 + 1 = 3 rows.
                final int rowCount = (itemCount - rowRemainder) / spanCount + (rowRemainder > 0 ? 1 : 0);
                final int nextPosition = position + 1;
                final int positionRemainder = nextPosition % spanCount;
                if (positionRemainder == 0) {
                    // nextPosition is the 1-based index. When it fills its row exactly, its row
                    // number is nextPosition / spanCount; position 5 with 3 spans is row 2.
                    trailingEdge = rowCount == nextPosition / spanCount;
                } else {
                    // Otherwise the partial row is rounded up. Position 6 with 3 spans gives (7 -
                    // 1) / 3 + 1 = 3, the last of 3 rows, so it is trailing.
                    trailingEdge = rowCount == ((nextPosition - positionRemainder) / spanCount + 1);
                }
            }
        } else {
            trailingEdge = spanCount == 1 || ((position + 1) % spanCount == 0);
        }
        return trailingEdge;
    }

    /**
     * Vertical: the first column, positions divisible by spanCount. Horizontal: the first column
     * along the scroll axis, positions below spanCount.
     */
    public final boolean isSpanStart(int orientation, int position, int spanCount, int itemCount) {
        final boolean spanStart;
        if (orientation == RecyclerView.VERTICAL) {
            spanStart = spanCount == 1 || (position % spanCount == 0);
        } else {
            spanStart = position < spanCount;
        }
        return spanStart;
    }

    /**
     * Vertical: the last column, where position + 1 is divisible by spanCount. Horizontal: the
     * last column, worked out like the vertical case of isTrailingEdge.
     */
    public final boolean isSpanEnd(int orientation, int position, int spanCount, int itemCount) {
        final boolean spanEnd;
        if (orientation == RecyclerView.VERTICAL) {
            spanEnd = spanCount == 1 || ((position + 1) % spanCount == 0);
        } else {
            if (spanCount == 1) {
                spanEnd = position + 1 == itemCount;
            } else {
                // The item is at the span end when its column is the last column
                final int rowRemainder = itemCount % spanCount;
                // Here rowCount counts columns. With 8 items in 3 spans there are 3 columns, and
                // positions 6 and 7 both land in column 3, so both are span ends.
                final int rowCount = (itemCount - rowRemainder) / spanCount + (rowRemainder > 0 ? 1 : 0);
                final int nextPosition = position + 1;
                final int positionRemainder = nextPosition % spanCount;
                if (positionRemainder == 0) {
                    spanEnd = rowCount == nextPosition / spanCount;
                } else {
                    spanEnd = rowCount == ((nextPosition - positionRemainder) / spanCount + 1);
                }
            }
        }
        return spanEnd;
    }

    /**
     * Runs before the item views are drawn and paints strips only on the sides that received an
     * offset in getItemOffsets.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int orientation = getLayoutOrientation(layoutManager);
        int spanCount = getSpanCount2(layoutManager);
        final int childCount = layoutManager == null ? 0 : layoutManager.getChildCount();

        if(layoutManager instanceof LinearLayoutManager){
            // The canvas is saved only in the two drawing branches, so the one restore below
            // always pairs with one save.
            canvas.save();
            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int position = parent.getChildLayoutPosition(child);
                if (orientation == RecyclerView.VERTICAL) {
                    // The adapter's item count, not the visible child count, decides the trailing
                    // edge, so only items in the real last row drop their outer strip.
                    drawVerticalLayoutDividers(canvas, child, position, spanCount, layoutManager.getItemCount());
                } else {
                    drawHorizontalLayoutDividers(canvas, child, position, spanCount, layoutManager.getItemCount());
                }
            }
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            canvas.save();
            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            }
        }else{
            // Returning here skips restore, which matches the fact that no save was made for other
            // managers.
            return;
        }
        canvas.restore();
    }

    /**
     * Uses the same branch order and tests as getHorizontalOffsets. With 2 spans and 5 items,
     * position 4 is span end and leading edge, so it draws left and bottom.
     */
    public final void drawHorizontalLayoutDividers(Canvas canvas, View child, int position, int spanCount, int childCount) {
        final boolean leadingEdge = isLeadingEdge(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        final boolean trailingEdge = isTrailingEdge(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        final boolean spanStart = isSpanStart(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        final boolean spanEnd = isSpanEnd(RecyclerView.HORIZONTAL, position, spanCount, childCount);
        if(spanCount == 1){
            if (spanStart && spanEnd){
                // A single item has no dividers
            }else if(spanStart){
                edgeDrawer.drawRight(child, canvas);
            }else if(spanEnd){
                edgeDrawer.drawLeft(child, canvas);
            }else{
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawRight(child, canvas);
            }
        }else{
            if (spanStart && leadingEdge) {
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (spanStart && trailingEdge) {
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
            } else if (spanEnd && leadingEdge) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (spanEnd && trailingEdge) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
            } else if (spanStart) {
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (spanEnd) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (leadingEdge) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (trailingEdge) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
            } else {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            }
        }

    }

    /**
     * Uses the same branch order and tests as getVerticalOffsets. With 3 spans and 7 items,
     * position 6 is trailing edge and span start, so it draws top and right.
     */
    public final void drawVerticalLayoutDividers(Canvas canvas, View child, int position, int spanCount, int childCount) {
        final boolean leadingEdge = isLeadingEdge(RecyclerView.VERTICAL, position, spanCount, childCount);
        final boolean trailingEdge = isTrailingEdge(RecyclerView.VERTICAL, position, spanCount, childCount);
        final boolean spanStart = isSpanStart(RecyclerView.VERTICAL, position, spanCount, childCount);
        final boolean spanEnd = isSpanEnd(RecyclerView.VERTICAL, position, spanCount, childCount);
        if(spanCount == 1){
            if (leadingEdge && trailingEdge) {
                // A single item has no dividers
            }else if(leadingEdge){
                edgeDrawer.drawBottom(child, canvas);
            }else if(trailingEdge){
                edgeDrawer.drawTop(child, canvas);
            }else{
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            }
        }else {
            if (leadingEdge && spanStart) {
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (leadingEdge && spanEnd) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (trailingEdge && spanStart) {
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
            } else if (trailingEdge && spanEnd) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
            } else if (leadingEdge) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (trailingEdge) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
            } else if (spanStart) {
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else if (spanEnd) {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            } else {
                edgeDrawer.drawLeft(child, canvas);
                edgeDrawer.drawTop(child, canvas);
                edgeDrawer.drawRight(child, canvas);
                edgeDrawer.drawBottom(child, canvas);
            }

        }

    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing decoration. It
     * fixes the drawable to a ColorDrawable of the given color.
     */
    public class ColorEdgeDrawer extends EdgeDrawer {

        public ColorEdgeDrawer(int color, int horizontalSpacing, int verticalSpacing) {
            super(new ColorDrawable(color), horizontalSpacing, verticalSpacing);
        }
    }
}
