// Stand-in for SuperTextView (com.github.lygttpod:SuperTextView, on JitPack only, not served here):
// a settings row with a left icon, a left text (android:text) over an optional sub text, a right
// text, a right icon, an optional switch, and top/bottom divider lines. Only what the app calls.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

public class SuperTextView extends LinearLayout {

    /** Divider line types, as the sDividerLineType attribute of the library. */
    public static final int NONE = 0, TOP = 1, BOTTOM = 2, BOTH = 3;

    public interface OnSwitchCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    private final ImageView leftIcon;
    private final TextView leftTextView;
    private final TextView leftBottomTextView;
    private final TextView rightTextView;
    private final ImageView rightIcon;
    private SwitchCompat switchView;
    private final Paint linePaint = new Paint();
    private int dividerLineType = BOTTOM;
    private int bottomDividerLineMarginLeft;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);
        linePaint.setColor(0xFFE8E8E8);
        linePaint.setStrokeWidth(Math.max(1, dp(1) / 2));

        leftIcon = new ImageView(context);
        leftIcon.setVisibility(GONE);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        leftTextView = new TextView(context);
        leftBottomTextView = new TextView(context);
        leftBottomTextView.setVisibility(GONE);
        leftColumn.addView(leftTextView);
        leftColumn.addView(leftBottomTextView);
        LayoutParams columnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        columnParams.setMargins(pad, 0, pad, 0);
        addView(leftColumn, columnParams);

        rightTextView = new TextView(context);
        addView(rightTextView);
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(GONE);
        addView(rightIcon);

        // Only android:text is read from the layout here. The library's own attributes, such as
        // sDividerLineType, are not read, so a row keeps a bottom divider and no icons whatever
        // its XML sets.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        if (text != null) {
            leftTextView.setText(text);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftTextView.setText(text);
        return this;
    }

    public SuperTextView setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
        return this;
    }

    public SuperTextView setLeftBottomString(CharSequence text) {
        leftBottomTextView.setText(text);
        leftBottomTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    public SuperTextView setLeftBottomTextColor(int color) {
        leftBottomTextView.setTextColor(color);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        rightTextView.setText(text);
        return this;
    }

    public SuperTextView setLeftIcon(int resId) {
        return setIcon(leftIcon, resId == 0 ? null : getContext().getDrawable(resId));
    }

    public SuperTextView setLeftIcon(Drawable drawable) {
        return setIcon(leftIcon, drawable);
    }

    public SuperTextView setRightIcon(int resId) {
        return setIcon(rightIcon, resId == 0 ? null : getContext().getDrawable(resId));
    }

    public SuperTextView setRightIcon(Drawable drawable) {
        return setIcon(rightIcon, drawable);
    }

    private SuperTextView setIcon(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        view.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    /** The switch at the right end, added the first time the app uses it. */
    private SwitchCompat switchView() {
        if (switchView == null) {
            switchView = new SwitchCompat(getContext());
            // The switch carries the row's id, so it is found and shown under the row's name.
            switchView.setId(getId());
            addView(switchView);
        }
        return switchView;
    }

    public boolean getSwitchIsChecked() {
        return switchView != null && switchView.isChecked();
    }

    public SuperTextView setSwitchIsChecked(boolean checked) {
        switchView().setChecked(checked);
        return this;
    }

    public SuperTextView setSwitchCheckedChangeListener(final OnSwitchCheckedChangeListener listener) {
        switchView().setOnCheckedChangeListener(listener == null ? null
                : (CompoundButton.OnCheckedChangeListener) listener::onCheckedChanged);
        return this;
    }

    public SuperTextView setDividerLineType(int type) {
        dividerLineType = type;
        invalidate();
        return this;
    }

    public int getBottomDividerLineMarginLeft() {
        return bottomDividerLineMarginLeft;
    }

    public void setBottomDividerLineMarginLeft(int marginLeft) {
        bottomDividerLineMarginLeft = marginLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = linePaint.getStrokeWidth() / 2;
        if (dividerLineType == TOP || dividerLineType == BOTH) {
            canvas.drawLine(0, half, getWidth(), half, linePaint);
        }
        if (dividerLineType == BOTTOM || dividerLineType == BOTH) {
            float y = getHeight() - half;
            canvas.drawLine(bottomDividerLineMarginLeft, y, getWidth(), y, linePaint);
        }
    }
}
