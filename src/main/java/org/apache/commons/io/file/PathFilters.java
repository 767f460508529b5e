/*
 * Declares a final class with no members, so it holds no state or behavior.
 */
package org.apache.commons.io.file;

public final class PathFilters {
}
