// Stand-in for xyz.danoz:recyclerviewfastscroller 0.1.3 (SectionIndicator): the served AAR is built on the
// pre-AndroidX support RecyclerView (android.support.v7), so it cannot run next to androidx.recyclerview.
package xyz.danoz.recyclerviewfastscroller.sectionindicator;

/** Told by the fast scroller where the user is dragging: progress 0..1, the section there, and its alpha. */
public interface SectionIndicator<T> {
    void setProgress(float progress);

    void setSection(T section);

    void animateAlpha(float targetAlpha);
}
