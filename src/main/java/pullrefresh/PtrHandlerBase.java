package pullrefresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新行为的基础实现.
 *
 */
public abstract class PtrHandlerBase implements PtrHandler {

    /**
     * 返回是否能向上滚动.
     *
     * @param view 待判断的视图.
     * @return 能否向上滚动.
     */
    public static boolean canScrollUp(View view) {
        // A negative direction checks toward the top. This is true while the content is scrolled
        // down from its start.
        return view.canScrollVertically(-1);
    }

    /**
     * 返回是否能向下拉刷新.
     *
     * @param frame  框架page.
     * @param view   内容视图.
     * @param header 头部页面.
     * @return 能否向下拉刷新.
     */
    public static boolean canPullDown(PtrFrameLayout frame, View view, View header) {
        // Frame and header are ignored. Pull-down is allowed only when the content already sits at
        // its top.
        return !canScrollUp(view);
    }

}
