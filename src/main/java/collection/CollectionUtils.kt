/*
 * Small list helpers; nonNullList drops null elements and treats a null list as empty.
 */
package collection

object CollectionUtils {
    fun <T> listOf(items: Array<T>): List<T> = items.toList()
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()
    fun <T> nonNullList(list: List<T?>?): List<T> = list?.filterNotNull() ?: kotlin.collections.emptyList()
}
