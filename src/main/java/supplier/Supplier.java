/*
 * Generic single-method source of a value, fetched through get().
 */
package supplier;

public interface Supplier<T> {
    /**
     * 获取一个值.
     */
    T get();
}
