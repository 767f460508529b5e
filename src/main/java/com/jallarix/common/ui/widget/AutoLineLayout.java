/*
 * Lays out children left to right in rows, starting a new row whenever the next child would run
 * past the right edge, the way text wraps. onMeasure measures each visible child, counts the row
 * breaks and stores the tallest child height plus verticalSpacing in the shared field rowHeight.
 * onLayout reuses that rowHeight to step down each row, so it depends on a measure pass having run
 * first. Every row gets the same height, so one tall child makes all rows taller, and GONE
 * children are skipped in both passes.
 */
package com.jallarix.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLineLayout extends ViewGroup {
    public int horizontalSpacing=2;
    public int verticalSpacing = 2;
    /**
     * Height of every row including verticalSpacing; only onMeasure writes it and onLayout reads
     * it.
     */
    public int rowHeight;

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // horizontalSpacing默认间隔2px
    // verticalSpacing默认间隔2px
    public void setSpacing(int verticalSpacing,int horizontalSpacing){
        // Argument order is vertical first, horizontal second.
        this.horizontalSpacing=horizontalSpacing;
        this.verticalSpacing=verticalSpacing;
        invalidate();
    }

    //一旦摆放的位置超出自己的显示范围就自动放到下一行
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        // 计算出所有的childView的left,top,right,bottom
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                // This wrap test also fires for the first child of a row, so a child wider than
                // the layout is moved down one row.
                if (childLeft + childWidth > width) {
                    childLeft = getPaddingLeft();
                    childTop += rowHeight;
                }
                child.layout(childLeft, childTop, childLeft + childWidth,
                        childTop + childHeight);
                childLeft += childWidth + horizontalSpacing;
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算出所有的childView的宽和高
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();

        int mCount = getChildCount();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childHeightMeasureSpec;
        // Children may grow up to the parent's AT_MOST limit; for EXACTLY or UNSPECIFIED heights
        // they are measured with no height limit.
        if (heightMode == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight,
                    MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        rowHeight = 0;
        int rows = 0;
        for (int i = 0; i < mCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                child.measure(
                        MeasureSpec.makeMeasureSpec(sizeWidth,
                                MeasureSpec.AT_MOST), childHeightMeasureSpec);
                final int childW = child.getMeasuredWidth();
                // Heights 20 and 30 with spacing 2 give rowHeight 32.
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight()+verticalSpacing);
                // Width 100, no padding, spacing 2, three 40-wide children: lefts go 0 then 42,
                // then 84+40=124 exceeds 100, so rows becomes 1 and childLeft becomes 42.
                if (childLeft + childW > sizeWidth) {
                    childLeft = getPaddingLeft();
                    rows++;
                }
                childLeft += childW + horizontalSpacing;
            }
        }
        // Rows advance by the final rowHeight, as onLayout advances them.
        childTop += rows * rowHeight;
        // EXACTLY keeps the given height minus padding, UNSPECIFIED takes the content height, and
        // AT_MOST takes the content height only when it is below the limit; with one break and
        // rowHeight 22 the content height is 22+22=44.
        int wrapHeight = sizeHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            wrapHeight = childTop + rowHeight;
        }else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (childTop + rowHeight < sizeHeight) {
                wrapHeight = childTop + rowHeight;
            }
        }
        // The chosen height always gets 5 more pixels, so 44 becomes 49.
        wrapHeight+=5;
        setMeasuredDimension(sizeWidth, wrapHeight);
    }
}
