package app.html;

import android.text.Html;

/**
 * Removes HTML tags from a subtitle line and keeps its plain text.
 */
public final class HtmlCleaner {
    private final String text;

    private HtmlCleaner(String text) {
        this.text = text;
    }

    public static HtmlCleaner clean(String html) {
        return new HtmlCleaner(Html.fromHtml(html).toString());
    }

    public String toText() {
        return text;
    }
}
