/*
 * Binds the activity_more layout, whose root is a ScrollView, to a holder with typed fields for an
 * ImageView, four SuperTextViews, a TextView and a plain View. The inflate overloads create the
 * tree and pass its root to bind, which resolves the seven children by id one after another and
 * throws on the first that is absent. The fields are final and set only through the constructor,
 * so a holder always carries all eight views.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.nordetro.R;

public final class ActivityMoreBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final SuperTextView stvAccountWrittenOff;

    @NonNull
    public final SuperTextView stvFeedback;

    @NonNull
    public final SuperTextView stvPrivicy;

    @NonNull
    public final SuperTextView stvUserService;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final View vTest;

    public ActivityMoreBinding(@NonNull ScrollView rootView, @NonNull ImageView ivLogo,
            @NonNull SuperTextView stvAccountWrittenOff, @NonNull SuperTextView stvFeedback,
            @NonNull SuperTextView stvPrivicy, @NonNull SuperTextView stvUserService, @NonNull TextView tvVersion,
            @NonNull View vTest) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.stvAccountWrittenOff = stvAccountWrittenOff;
        this.stvFeedback = stvFeedback;
        this.stvPrivicy = stvPrivicy;
        this.stvUserService = stvUserService;
        this.tvVersion = tvVersion;
        this.vTest = vTest;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with no attaching, which leaves the root without layout params from
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done separately from inflation, so the view returned here is always the
        // layout's root, never the parent.
        View root = inflater.inflate(R.layout.activity_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMoreBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // Lookups go in field order: ivLogo, stvAccountWrittenOff, stvFeedback, stvPrivicy,
        // stvUserService, tvVersion, vTest. If stvPrivicy is absent, for example, id equals
        // R.id.stvPrivicy at the break, the error names it, and the last three are never searched.
        missingId: {
            id = R.id.ivLogo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.stvAccountWrittenOff;
            SuperTextView stvAccountWrittenOff = ViewBindings.findChildViewById(rootView, id);
            if (stvAccountWrittenOff == null) {
                break missingId;
            }

            id = R.id.stvFeedback;
            SuperTextView stvFeedback = ViewBindings.findChildViewById(rootView, id);
            if (stvFeedback == null) {
                break missingId;
            }

            id = R.id.stvPrivicy;
            SuperTextView stvPrivicy = ViewBindings.findChildViewById(rootView, id);
            if (stvPrivicy == null) {
                break missingId;
            }

            id = R.id.stvUserService;
            SuperTextView stvUserService = ViewBindings.findChildViewById(rootView, id);
            if (stvUserService == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.vTest;
            // vTest is typed as a plain View, so any kind of view carrying this id satisfies the
            // lookup.
            View vTest = ViewBindings.findChildViewById(rootView, id);
            if (vTest == null) {
                break missingId;
            }

            // The cast to ScrollView runs only after all seven lookups succeed; a root of another
            // type fails here with ClassCastException.
            return new ActivityMoreBinding((ScrollView) rootView, ivLogo, stvAccountWrittenOff,
                    stvFeedback, stvPrivicy, stvUserService, tvVersion, vTest);
        }
        // The name comes from the id still held after the break, so it names the first absent view
        // in the order above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
