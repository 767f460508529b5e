/*
 * Translates a single lowercased word by trying a local dictionary, then stored network
 * translations, then an online translator chosen by source language. Each step returns as soon as
 * it finds a result, so the callback gets a result from only one source. For Japanese words the
 * store is searched again with English as the target language. Source languages other than "en"
 * and "ja" that miss both local steps go straight to onFail.
 */
package app.download

import app.database.NetTranslationStore
import app.translation.TranslationService
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.translation.NetTranslation
import com.jallarix.common.model.translation.net.INetTranslator
import com.jallarix.common.model.translation.net.IcibaEnZhTranslator
import com.jallarix.common.model.translation.net.JishoJaEnTranslator
import java.util.Locale

/**
 * 单词翻译流程。
 *
 * 查询优先级：
 * 1. 本地词典（TranslationService）— 最快，离线
 * 2. 网络翻译表（NetTranslationStore）— 本地缓存的网络词条
 * 3. 在线翻译服务（IcibaEnZhTranslator / JishoJaEnTranslator）— 最后手段
 */
object WordTranslator {

    /**
     * 翻译单词：本地词典 → 网络缓存 → 在线服务。
     *
     * @param word 原词（内部统一转小写后查询）
     * @param fromLanguage 源语言
     * @param toLanguage 目标语言
     * @param resultCallback 最终结果回调（onSuccess/onFail）
     */
    fun lookupTranslation(
        word: String,
        @SubTitleLanguage fromLanguage: String,
        @SubTitleLanguage toLanguage: String,
        resultCallback: HttpResult<BaseTranslation>
    ) {
        // 统一转小写再查询，避免重复判断大小写
        val lowered = word.lowercase(Locale.getDefault())

        // 源语言的本地词典
        TranslationService.lookupWord(lowered, fromLanguage)?.let {
            // A local dictionary hit is reported directly, without looking at the target language.
            resultCallback.onSuccess(it)
            return
        }

        // 网络词典缓存，先查目标语言，日语再查英文
        var netTranslation: NetTranslation? = NetTranslationStore.findTranslation(lowered, fromLanguage, toLanguage)
        // The English fallback applies only when the source language is "ja".
        if (netTranslation == null && fromLanguage == "ja") {
            // 查不到时回退到英文释义
            netTranslation = NetTranslationStore.findTranslation(lowered, fromLanguage, "en")
        }
        if (netTranslation != null) {
            resultCallback.onSuccess(BaseTranslation(netTranslation))
            return
        }

        // 查询网络词典（按源语言选择翻译器）
        val wordTranslator: INetTranslator? = when (fromLanguage) {
            "en" -> IcibaEnZhTranslator()
            "ja" -> JishoJaEnTranslator()
            else -> null
        }
        // When no translator matches the source language, the null result makes the elvis branch
        // call onFail.
        wordTranslator?.translate(lowered, true, ForwardingCallback(resultCallback))
            ?: resultCallback.onFail()
    }

    /** 转发 onSuccess/onFail 到调用方的 HttpResult 回调，保持原回调结构不变。 */
    private class ForwardingCallback(
        private val callback: HttpResult<BaseTranslation>
    ) : HttpResult<BaseTranslation> {
        /**
         * Online results are passed straight to the caller and are not written to
         * NetTranslationStore here.
         */
        override fun onSuccess(result: BaseTranslation) { callback.onSuccess(result) }
        override fun onFail(error: String?, cause: Exception?) { callback.onFail(error, cause) }
    }
}
