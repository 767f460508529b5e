// Stand-in for xyz.danoz:recyclerviewfastscroller 0.1.3 (VerticalRecyclerViewFastScroller): the served AAR is built
// on the pre-AndroidX support RecyclerView (android.support.v7), so it cannot run next to androidx.recyclerview.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

/**
 * A vertical bar beside a RecyclerView: its handle follows the list's scroll position, and dragging along the
 * bar scrolls the list there, showing the section indicator (alpha 1) while the finger is down.
 */
public class VerticalRecyclerViewFastScroller extends FrameLayout {
    private final View handle;
    private RecyclerView recyclerView;
    private SectionIndicator<Object> sectionIndicator;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            moveHandle(range <= 0 ? 0f : rv.computeVerticalScrollOffset() / (float) range);
        }
    };

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The handle is a fixed gray 8 by 48 dp view, and attrs only reach FrameLayout, unlike the
        // library, which inflates its own bar and handle layout styled from its rfs_ attributes.
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density)));
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    public void setSectionIndicator(SectionIndicator<?> sectionIndicator) {
        this.sectionIndicator = (SectionIndicator<Object>) sectionIndicator;
    }

    private void moveHandle(float progress) {
        handle.setY(progress * Math.max(0, getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (sectionIndicator != null) sectionIndicator.animateAlpha(0f);
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        float progress = getHeight() == 0 ? 0f : Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        moveHandle(progress);
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        int position = adapter == null ? -1 : Math.round(progress * (adapter.getItemCount() - 1));
        if (position >= 0) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
        if (sectionIndicator != null) {
            if (action == MotionEvent.ACTION_DOWN) sectionIndicator.animateAlpha(1f);
            sectionIndicator.setProgress(progress);
            if (adapter instanceof SectionIndexer && position >= 0) {
                SectionIndexer indexer = (SectionIndexer) adapter;
                Object[] sections = indexer.getSections();
                int section = indexer.getSectionForPosition(position);
                if (sections != null && section >= 0 && section < sections.length) {
                    sectionIndicator.setSection(sections[section]);
                }
            }
        }
        return true;
    }
}
