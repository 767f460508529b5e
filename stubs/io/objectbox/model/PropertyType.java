// Stands in for objectbox-java 3.x (io.objectbox), whose native store does not load here: own code, only what the app calls.
package io.objectbox.model;

/** Type codes of the model (the ones the app's MyObjectBox classes name). */
public final class PropertyType {
    public static final short Bool = 1;
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short String = 9;
    public static final short Flex = 13;

    private PropertyType() {
    }
}
