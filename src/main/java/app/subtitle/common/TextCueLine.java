package app.subtitle.common;

import java.util.ArrayList;
import java.util.List;

import app.subtitle.CueLine;

/**
 * A subtitle line made of text segments; its text is the segments joined in order.
 */
public class TextCueLine implements CueLine {
    private final List<TextSegment> segments = new ArrayList<>();

    public void addSegment(TextSegment segment) {
        segments.add(segment);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (TextSegment segment : segments) {
            text.append(segment);
        }
        return text.toString();
    }
}
