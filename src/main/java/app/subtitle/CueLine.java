/*
 * Types a single cue line; its only declared member is toString.
 */
package app.subtitle;

public interface CueLine {
    @Override
    String toString();
}
