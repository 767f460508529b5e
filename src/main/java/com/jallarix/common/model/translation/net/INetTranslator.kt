package com.jallarix.common.model.translation.net

import android.os.Handler
import android.os.Looper
import app.database.NetTranslationStore
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.translation.NetTranslation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** An online dictionary: looks a word up and answers on the main thread. */
interface INetTranslator {
    /** [save]: keep the result in the local cache of net translations (NetTranslationStore). */
    fun translate(word: String, save: Boolean, callback: HttpResult<BaseTranslation>)
}

/** GETs [url] of the word and reads the JSON answer with [parse]; no answer or no result goes to onFail. */
abstract class JsonNetTranslator : INetTranslator {
    protected abstract fun url(word: String): String

    protected abstract fun parse(word: String, json: String): NetTranslation?

    override fun translate(word: String, save: Boolean, callback: HttpResult<BaseTranslation>) {
        val main = Handler(Looper.getMainLooper())
        client.newCall(Request.Builder().url(url(word)).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onFail(e.message, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    response.use { if (it.isSuccessful) it.body?.string() else null }
                } catch (e: IOException) {
                    main.post { callback.onFail(e.message, e) }
                    return
                }
                val translation = try {
                    json?.let { parse(word, it) }
                } catch (e: Exception) {
                    null
                }
                if (translation != null && save) NetTranslationStore.insert(translation)
                main.post {
                    if (translation != null) callback.onSuccess(BaseTranslation(translation))
                    else callback.onFail("No translation of $word (HTTP ${response.code})", null)
                }
            }
        })
    }

    companion object {
        private val client = OkHttpClient()
    }
}
