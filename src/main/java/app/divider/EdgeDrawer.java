/*
 * Paints one drawable as a thin strip along a chosen side of a child view, sized from fixed
 * horizontal and vertical spacings. Each draw method first moves the shared drawable's bounds and
 * then draws it. Calls can therefore run in any order, but they all change the same drawable's
 * bounds.
 */
package app.divider;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class EdgeDrawer {
    
    public final Drawable drawable;
    
    public final int horizontalSpacing;
    
    public final int verticalSpacing;
    
    public EdgeDrawer(Drawable drawable, int horizontalSpacing, int verticalSpacing) {
        this.drawable = drawable;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * The strip is horizontalSpacing wide and ends at the child's left edge. It reaches
     * verticalSpacing above and below the child, so it meets the top and bottom strips at the
     * corners.
     */
    public void drawLeft(final View child, Canvas canvas) {
        int left = child.getLeft() - horizontalSpacing; 
        int top = child.getTop() - verticalSpacing; 
        int right = left + horizontalSpacing; 
        int bottom = child.getBottom() + verticalSpacing; 
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    public void drawRight(final View child, Canvas canvas) {
        int left = child.getRight();
        int top = child.getTop() - verticalSpacing; 
        int right = child.getRight() + horizontalSpacing; 
        int bottom = child.getBottom() + verticalSpacing; 
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    /**
     * The strip is verticalSpacing tall and ends at the child's top. It is widened by
     * horizontalSpacing on both sides to cover the corners, as the side strips do vertically.
     */
    public void drawTop(final View child, Canvas canvas) {
        int left = child.getLeft() - horizontalSpacing; 
        int top = child.getTop() - verticalSpacing; 
        int right = child.getRight() + horizontalSpacing; 
        int bottom = top + verticalSpacing; 
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    public void drawBottom(final View child, Canvas canvas) {
        int left = child.getLeft() - horizontalSpacing; 
        int top = child.getBottom();
        int right = child.getRight() + horizontalSpacing; 
        int bottom = child.getBottom() + verticalSpacing;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }
}
