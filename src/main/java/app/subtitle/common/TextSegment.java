package app.subtitle.common;

/**
 * One run of text inside a subtitle line.
 */
public class TextSegment {
    private final String text;

    public TextSegment(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
