/*
 * Binds the activity_subtitle_play layout to a holder with typed fields for its RelativeLayout
 * root, plain child views, and four nested holders for included sub-layouts. bind resolves the
 * children in field order; for each included sub-layout it finds the include's root view by id and
 * passes it to that sub-layout's own bind, storing the returned holder instead of the raw view. A
 * null lookup at any step leaves through the labeled break and throws with that view's name, so a
 * finished holder has every field set.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;
import com.nordetro.ui.view.ShareBenifitView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivitySubtitlePlayBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView btnAutoCenter;

    @NonNull
    public final FrameLayout flShareBenifit;

    /**
     * Not a separate child: bind fills it with rootView itself, so it and rootView are the same
     * object.
     */
    @NonNull
    public final RelativeLayout lyActRoot;

    /**
     * Holds the result of ViewPlayCtrlBinding.bind applied to the view with id lyCtrl; its
     * children are reached through this holder.
     */
    @NonNull
    public final ViewPlayCtrlBinding lyCtrl;

    @NonNull
    public final GuideLongPressBinding lyGuideLongPress;

    @NonNull
    public final GuideShortClickBinding lyGuideShortClick;

    @NonNull
    public final GuideSlideLeftBinding lyGuideSlideLeft;

    @NonNull
    public final SwipeRecyclerView rvList;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final ShareBenifitView viewShareBenifit;

    public ActivitySubtitlePlayBinding(@NonNull RelativeLayout rootView,
                                        @NonNull ImageView btnAutoCenter, @NonNull FrameLayout flShareBenifit,
                                        @NonNull RelativeLayout lyActRoot, @NonNull ViewPlayCtrlBinding lyCtrl,
                                        @NonNull GuideLongPressBinding lyGuideLongPress,
                                        @NonNull GuideShortClickBinding lyGuideShortClick,
                                        @NonNull GuideSlideLeftBinding lyGuideSlideLeft, @NonNull SwipeRecyclerView rvList,
                                        @NonNull TextView tvTips, @NonNull ShareBenifitView viewShareBenifit) {
        this.rootView = rootView;
        this.btnAutoCenter = btnAutoCenter;
        this.flShareBenifit = flShareBenifit;
        this.lyActRoot = lyActRoot;
        this.lyCtrl = lyCtrl;
        this.lyGuideLongPress = lyGuideLongPress;
        this.lyGuideShortClick = lyGuideShortClick;
        this.lyGuideSlideLeft = lyGuideSlideLeft;
        this.rvList = rvList;
        this.tvTips = tvTips;
        this.viewShareBenifit = viewShareBenifit;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySubtitlePlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySubtitlePlayBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach so the returned view is the layout root that bind
        // casts to RelativeLayout; attaching to the parent, if asked, happens below and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_subtitle_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySubtitlePlayBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // Lookups run btnAutoCenter, flShareBenifit, lyCtrl, lyGuideLongPress, lyGuideShortClick,
        // lyGuideSlideLeft, rvList, tvTips, viewShareBenifit. If tvTips is absent, for example,
        // the six lookups before it succeed, the nested holders are already built, id holds
        // R.id.tvTips, and viewShareBenifit is never searched.
        missingId: {
            id = R.id.btnAutoCenter;
            ImageView btnAutoCenter = ViewBindings.findChildViewById(rootView, id);
            if (btnAutoCenter == null) {
                break missingId;
            }

            id = R.id.flShareBenifit;
            FrameLayout flShareBenifit = ViewBindings.findChildViewById(rootView, id);
            if (flShareBenifit == null) {
                break missingId;
            }

            // The root is cast here, in the middle of the lookups, so a non-RelativeLayout root
            // throws ClassCastException after flShareBenifit is found and before lyCtrl is
            // searched.
            RelativeLayout lyActRoot = (RelativeLayout) rootView;

            id = R.id.lyCtrl;
            // Typed as a plain View because it is only passed on to the nested bind; its own type
            // is not checked here.
            View lyCtrl = ViewBindings.findChildViewById(rootView, id);
            if (lyCtrl == null) {
                break missingId;
            }
            // The nested bind runs before the next lookup, so any exception it throws stops this
            // method before lyGuideLongPress is searched.
            ViewPlayCtrlBinding binding_lyCtrl = ViewPlayCtrlBinding.bind(lyCtrl);

            id = R.id.lyGuideLongPress;
            View lyGuideLongPress = ViewBindings.findChildViewById(rootView, id);
            if (lyGuideLongPress == null) {
                break missingId;
            }
            GuideLongPressBinding binding_lyGuideLongPress = GuideLongPressBinding.bind(lyGuideLongPress);

            id = R.id.lyGuideShortClick;
            View lyGuideShortClick = ViewBindings.findChildViewById(rootView, id);
            if (lyGuideShortClick == null) {
                break missingId;
            }
            GuideShortClickBinding binding_lyGuideShortClick = GuideShortClickBinding.bind(lyGuideShortClick);

            id = R.id.lyGuideSlideLeft;
            View lyGuideSlideLeft = ViewBindings.findChildViewById(rootView, id);
            if (lyGuideSlideLeft == null) {
                break missingId;
            }
            GuideSlideLeftBinding binding_lyGuideSlideLeft = GuideSlideLeftBinding.bind(lyGuideSlideLeft);

            id = R.id.rvList;
            SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.tvTips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            id = R.id.viewShareBenifit;
            ShareBenifitView viewShareBenifit = ViewBindings.findChildViewById(rootView, id);
            if (viewShareBenifit == null) {
                break missingId;
            }

            // rootView is cast again for the root field, giving the same object already stored in
            // lyActRoot.
            return new ActivitySubtitlePlayBinding((RelativeLayout) rootView, btnAutoCenter, flShareBenifit,
                    lyActRoot, binding_lyCtrl, binding_lyGuideLongPress, binding_lyGuideShortClick,
                    binding_lyGuideSlideLeft, rvList, tvTips, viewShareBenifit);
        }
        // id still holds the last value assigned before the break, so the message names the first
        // absent view in this method's order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
