package pullrefresh;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * UI-变化行为定义.
 *
 */
public interface PtrUiHandler {

    /**
     * 执行重置.
     *
     * @param frame page
     */
    void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame);

    /**
     * 准备刷新.
     *
     * @param frame page
     */
    void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame);

    /**
     * 开始刷新.
     *
     * @param frame page
     */
    void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame);

    /**
     * 刷新完成.
     *
     * @param frame page
     */
    void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame);

    /**
     * Called when the UI has been to be updated.
     *
     * @param frame        page
     * @param isUnderTouch whether under touch
     * @param status       status
     * @param ptrIndicator indicator
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
