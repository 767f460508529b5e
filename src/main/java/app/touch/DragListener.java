/*
 * Declares no methods; it is only a parameter type for setDragListener.
 */
package app.touch;

public interface DragListener {
}
