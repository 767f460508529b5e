/*
 * Converts between objects and JSON text with one shared Gson instance. Every parse goes through
 * parse, which returns null for null or blank text and prints and swallows any exception the
 * reader throws.
 */
package app.download

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** JSON over Gson. Bad or empty input gives null, never an exception. */
object JsonUtil {
    private val gson = Gson()

    /** For callers written as JsonUtil.instance.x and JsonUtil.INSTANCE.x. */
    val instance: JsonUtil get() = this
    val INSTANCE: JsonUtil get() = this

    @JvmStatic
    fun toJson(obj: Any?): String? = if (obj == null) null else gson.toJson(obj)

    @JvmStatic
    fun toJsonString(obj: Any?): String? = toJson(obj)

    @JvmStatic
    fun <T> parseObject(json: String?, cls: Class<T>): T? = parse(json) { gson.fromJson(it, cls) }

    /**
     * Builds the runtime type List<cls> so Gson creates elements of cls rather than maps;
     * javaObjectType turns a primitive class such as Int into its boxed type, which a type
     * argument needs.
     */
    @JvmStatic
    fun <T : Any> parseList(json: String?, cls: Class<T>): MutableList<T>? =
        parse(json) { gson.fromJson(it, TypeToken.getParameterized(MutableList::class.java, cls.kotlin.javaObjectType).type) }

    @JvmStatic
    fun parseStringMap(json: String?): MutableMap<String, String>? =
        parse(json) { gson.fromJson(it, object : TypeToken<MutableMap<String, String>>() {}.type) }

    private fun <R> parse(json: String?, read: (String) -> R?): R? =
        if (json.isNullOrBlank()) null else try { read(json) } catch (e: Exception) { e.printStackTrace(); null }
}
