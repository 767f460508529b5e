/*
 * Offers one static method whose body is empty and shares no state.
 */
package org.apache.commons.io.file;

public final class FileTreeUtils {
    /**
     * Returns at once without effect, and needs no instance to call.
     */
    public static void doNothing(){}
}
