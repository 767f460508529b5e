package app.subtitle;

public interface Labeled {
    /**
     * Every class inherits Object.toString, so implementers compile without overriding this.
     */
    @Override
    String toString();
}
