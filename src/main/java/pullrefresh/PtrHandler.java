package pullrefresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新行为定义.
 *
 */
public interface PtrHandler {

    /**
     * Check if the conditions are satisfied if to do the refresh.
     *
     * @param frame   frame layout
     * @param content child view
     * @param header  header view
     * @return true if the refresh can be done
     */
    boolean checkCanDoRefresh(final in.srain.cube.views.ptr.PtrFrameLayout frame, final View content, final View header);

    /**
     * when refresh begin
     *
     * @param frame frame layout
     */
    void onRefreshBegin(final in.srain.cube.views.ptr.PtrFrameLayout frame);

}
