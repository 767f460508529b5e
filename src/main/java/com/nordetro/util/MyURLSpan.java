/*
 * Clickable text span drawn in a configurable color and underlined only on request. On click it
 * either runs a supplied listener or opens its url in WebviewActivity. The constructors differ
 * only in which of color, listener and underline they set.
 */
package com.nordetro.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jallarix.common.ui.activity.webview.WebviewActivity;

public class MyURLSpan extends ClickableSpan {
    /**
     * Copied into each span when it is constructed, so changing this static affects only spans
     * created afterwards.
     */
    public static int DafaultColor = -16750849;
    public int color = DafaultColor;
    public String url;
    public String text;
    public View.OnClickListener clickListener;
    public boolean underline = false;
    public MyURLSpan(String url,String text){
        super();
        this.url = url;
        this.text = text;
    }
    public MyURLSpan(String url,String text,int color){
        super();
        this.url = url;
        this.text = text;
        this.color = color;
    }
    public MyURLSpan(String url,String text,int color,View.OnClickListener clickListener){
        super();
        this.url = url;
        this.text = text;
        this.color = color;
        this.clickListener = clickListener;
    }
    public MyURLSpan(String url,String text,int color,boolean underline){
        super();
        this.url = url;
        this.text = text;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        // A listener replaces the default action, so url is not opened when one is set.
        if (clickListener != null) {
            clickListener.onClick(widget);
            return;
        }
        Context context = widget.getContext();
        // A null or empty url makes the click do nothing.
        if (!TextUtils.isEmpty(url)) {
            WebviewActivity.Companion.open(context, url, null, 0, false);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after super so ClickableSpan's default underline is turned off unless underline is
        // true; linkColor is set to the same color as the text.
        ds.setUnderlineText(underline);
        ds.setColor(color);
        ds.linkColor = color;
    }
}
