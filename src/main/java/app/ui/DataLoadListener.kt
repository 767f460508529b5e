/*
 * Receives loaded items or an error message, each with its starting index.
 */
package app.ui

interface DataLoadListener<T> {
    fun onDataLoaded(fromIndex: Int, datas: List<T>)
    fun onDataError(fromIndex: Int, errorInfo: String?)
}
