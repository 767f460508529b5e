/*
 * Issues signed HTTP calls for app config, device registration and verification, sale-code binding
 * and lookup, VIP purchase, VIP user info and VIP product lists. Each public method takes headers
 * from newRequestBuilder, signs the URL with the key from getApiKey, and either enqueues the call
 * on httpClient or, for device verification, runs it synchronously on a background thread. Replies
 * pass through a chain of nested callbacks: a network-level callback hands on the body, a parse
 * callback turns it into a typed response and queues a small Runnable with
 * MainThreadUtils.runOnMainThread, and an unwrap callback extracts data (and may store a sale
 * code) before the caller's HttpResult is reached. Most methods that need a login fail at once
 * with "accountToken is null" when the token is blank; getAppConfig and getVipProductList skip
 * that check.
 */
package app.net

import android.os.Build
import app.download.JsonUtil
import app.download.UrlSigner
import app.network.ApiConfig
import app.settings.ErrorReporter
import app.store.DeviceIdProvider
import app.store.SaleCodeStore
import app.translation.httpClient
import app.util2.ClientInfo
import app.util2.CryptionKeyProvider
import app.util2.Logger
import app.util2.MainThreadUtils
import app.util2.UrlUtils
import com.google.gson.JsonObject
import com.jallarix.common.model.HttpResult
import com.jallarix.jni.JallarixNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.BaseResponseInfo
import com.jallarix.model.PayJsonInfo
import com.jallarix.model.SaleCodeInfo
import com.jallarix.model.SaleCodeResponse
import com.jallarix.model.VeryDeviceResponse
import com.jallarix.model.VipPayResponse
import com.jallarix.model.VipProduct
import com.jallarix.model.VipProductResponse
import com.jallarix.model.VipResult
import com.jallarix.model.VipUser
import com.jallarix.model.VipUserResponse
import com.jallarix.model.JallarixAppConfig
import com.jallarix.model.JallarixAppConfigResponse
import ext.BooleanHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.IOException

/**
 * Stateless singleton: every call reads the current account from AccountManager, so headers and
 * token checks follow whoever is logged in at the moment of the call, not at app start.
 */
object VipApi {
    /** Some callers reach the object as VipApi.instance. */
    val instance: VipApi get() = this

    /**
     * Creates a request builder carrying the authorization, client and user headers.
     */
    private fun newRequestBuilder(): Request.Builder {
        // A fresh builder per request, so headers never carry over between calls.
        val builder = Request.Builder()
        // With no account or no token the header is still sent, as "Bearer " followed by nothing.
        builder.header("Authorization", "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", ClientInfo.getVersionName())
            .header("User-Client", ClientInfo.getUserClient())
        // LCuid is only attached for a non-blank objectId; logged-out requests simply lack the
        // header.
        val accountObjectId = AccountManager.account?.objectId ?: ""
        if (!accountObjectId.isBlank()) {
            builder.header("LCuid", accountObjectId)
        }
        return builder
    }

    /**
     * Needs no login. Replies flow CommonApiCallback → AppConfigParseCallback → AppConfigCallback
     * → callback, which may be null, in which case the reply is parsed and then dropped.
     */
    fun getAppConfig(callback: HttpResult<JallarixAppConfig?>?) {
        val cacheResponseCallback = AppConfigCallback(callback)
        // The parse callback wraps the unwrap callback, so construction order is the reverse of
        // the order in which a reply travels.
        val parseStringCallback = AppConfigParseCallback(cacheResponseCallback)

        val accountToken = AccountManager.account?.token
        // GET signing covers the full URL; here no query parameters are appended before signing.
        val signApiUrl = UrlSigner.signGetUrl(
            UrlUtils.appendParams(ApiConfig.baseUrl + "/appConfig", null),
            JallarixNative.getApiKey(CryptionKeyProvider.provide())
        )

        val request = newRequestBuilder().get().url(signApiUrl).build()
        httpClient.newCall(request).enqueue(
            CommonApiCallback(signApiUrl, parseStringCallback)
        )
    }

    /**
     * 上报设备信息
     */
    fun addDevice() {
        // The device id arrives in a callback, so the body, the token check and the request are
        // all built inside it; nothing is sent until fetchDeviceId answers.
        DeviceIdProvider.fetchDeviceId { did ->
            val paramsObj = JsonObject()
            paramsObj.addProperty("deviceId", did)
            // The name joins manufacturer and model with a dash, e.g. manufacturer "Google" and
            // model "Pixel 7" give "Google-Pixel 7".
            paramsObj.addProperty(
                "deviceName", Build.MANUFACTURER + "-" + Build.MODEL
            )
            // This one string is both the body and the signing input, so signature and body cannot
            // drift apart; re-serializing paramsObj separately for either would risk a mismatch.
            val params = paramsObj.toString()

            // AddDeviceCallback only logs, so the outcome of device registration is never reported
            // to any caller.
            val callback = AddDeviceCallback()
            val accountToken = AccountManager.account?.token
            // A null token and a blank one are treated alike; the failure is reported on the
            // thread running the fetchDeviceId callback and no request is made.
            if ((accountToken ?: "").isBlank()) {
                callback.onFail("accountToken is null")
            } else {
                val requestBody = params.toRequestBody(
                    "application/json;charset=utf-8".toMediaTypeOrNull()
                )
                val signApiUrl = UrlSigner.signPostUrl(
                    ApiConfig.baseUrl + "/device/addDevice",
                    params,
                    JallarixNative.getApiKey(CryptionKeyProvider.provide())
                )
                // The reply goes through AddDevicePostCallback, which parses the body itself
                // instead of going through CommonApiCallback.
                val request = newRequestBuilder().post(requestBody).url(signApiUrl).build()
                httpClient.newCall(request).enqueue(
                    AddDevicePostCallback(signApiUrl, callback)
                )
            }
        }
    }

    /**
     * 绑定邀请码
     */
    fun bindSaleCode(saleCode: String, callback: HttpResult<SaleCodeInfo?>) {
        // The body is the single-field JSON object holding saleCode, serialized once and reused
        // for signing.
        val param = JsonObject()
        param.addProperty("saleCode", saleCode)

        // The objectId is captured now, so the stored sale code is filed under the account that
        // made the request even if the account changes before the reply.
        val accountObjectId = AccountManager.account?.objectId

        val params = param.toString()

        // With no account the store key becomes the empty string.
        val cacheResponseCallback = SaleCodeSaveCallback(callback, accountObjectId ?: "")

        val accountToken = AccountManager.account?.token
        if ((accountToken ?: "").isBlank()) {
            // Blank-token failure reaches the caller synchronously on the calling thread, skipping
            // the queued dispatch used for network replies.
            cacheResponseCallback.onFail("accountToken is null")
        } else {
            val requestBody = params.toRequestBody(
                "application/json;charset=utf-8".toMediaTypeOrNull()
            )
            val signApiUrl = UrlSigner.signPostUrl(
                ApiConfig.baseUrl + "/account/bindSaleCode",
                params,
                JallarixNative.getApiKey(CryptionKeyProvider.provide())
            )
            val request = newRequestBuilder().post(requestBody).url(signApiUrl).build()
            // Chain for a reply: BindSaleCodePostCallback parses → SaleCodeSaveCallback stores and
            // unwraps → callback.
            httpClient.newCall(request).enqueue(
                BindSaleCodePostCallback(signApiUrl, cacheResponseCallback)
            )
        }
    }

    /**
     * Posts a PayJsonInfo built from the channel and product id; the caller receives the VipResult
     * carried in the reply's data, or a failure with no message when data is absent.
     */
    fun payVip(productId: Long, payChannel: Int, callback: HttpResult<VipResult>) {
        val payInfo = PayJsonInfo(payChannel, productId)
        // If serialization yields null, an empty string is sent as the body and used for signing.
        val payInfoJson = JsonUtil.instance.toJson(payInfo) ?: ""

        // VipPayCallback sits behind VipPayPostCallback and reduces a VipPayResponse to its data.
        val parseStringCallback = VipPayCallback(callback)
        val accountToken = AccountManager.account?.token
        if ((accountToken ?: "").isBlank()) {
            parseStringCallback.onFail("accountToken is null")
        } else {
            val requestBody = payInfoJson.toRequestBody(
                "application/json;charset=utf-8".toMediaTypeOrNull()
            )
            // paramText is the same text as the body, keeping the POST signature and the payload
            // identical.
            val paramText: String = payInfoJson
            val signApiUrl = UrlSigner.signPostUrl(
                ApiConfig.baseUrl + "/vip/pay",
                paramText,
                JallarixNative.getApiKey(CryptionKeyProvider.provide())
            )
            val request = newRequestBuilder().post(requestBody).url(signApiUrl).build()
            httpClient.newCall(request).enqueue(
                VipPayPostCallback(signApiUrl, parseStringCallback)
            )
        }
    }

    fun getVipInfo(appType: Int, callback: HttpResult<VipUser?>) {
        // Capacity 1 matches the single vipType parameter; appType 2, for example, becomes
        // vipType=2 in the query before signing.
        val queryParams = HashMap<String, String>(1)
        queryParams.put("vipType", appType.toString())

        // VipUserCallback stamps the current account token into the returned VipUser before the
        // caller sees it.
        val cacheResponseCallback = VipUserCallback(callback)

        val parseStringCallback = VipUserParseCallback(cacheResponseCallback)
        val accountToken = AccountManager.account?.token
        if ((accountToken ?: "").isBlank()) {
            // Without a token the failure goes straight through VipUserParseCallback.onFail to the
            // caller on this thread.
            parseStringCallback.onFail("accountToken is null")
        } else {
            val signApiUrl = UrlSigner.signGetUrl(
                UrlUtils.appendParams(ApiConfig.baseUrl + "/vip/info", queryParams),
                JallarixNative.getApiKey(CryptionKeyProvider.provide())
            )
            val request = newRequestBuilder().get().url(signApiUrl).build()
            httpClient.newCall(request).enqueue(
                CommonApiCallback(signApiUrl, parseStringCallback)
            )
        }
    }

    /**
     * The callback is optional: the reply is still parsed and passed to SaleCodeStore when it is
     * null.
     */
    fun getSaleCodeInfo(callback: HttpResult<SaleCodeInfo?>?) {
        val accountObjectId = AccountManager.account?.objectId
        // Like bindSaleCode, the store key is fixed at call time and falls back to the empty
        // string without an account.
        val cacheResponseCallback = SaleCodeCacheCallback(callback, accountObjectId ?: "")

        val parseStringCallback = SaleCodeParseCallback(cacheResponseCallback)
        val accountToken = AccountManager.account?.token
        if ((accountToken ?: "").isBlank()) {
            parseStringCallback.onFail("accountToken is null")
        } else {
            val signApiUrl = UrlSigner.signGetUrl(
                UrlUtils.appendParams(ApiConfig.baseUrl + "/account/saleCodeInfo", null),
                JallarixNative.getApiKey(CryptionKeyProvider.provide())
            )
            val request = newRequestBuilder().get().url(signApiUrl).build()
            httpClient.newCall(request).enqueue(
                CommonApiCallback(signApiUrl, parseStringCallback)
            )
        }
    }

    /**
     * Sends no token check, so the list can be fetched while logged out; vipType carries appType
     * as in getVipInfo.
     */
    fun getVipProductList(appType: Int, callback: HttpResult<List<VipProduct>?>) {
        val queryParams = HashMap<String, String>(1)
        queryParams.put("vipType", appType.toString())

        // VipProductCallback hands the caller only the data list, which may be null.
        val cacheResponseCallback = VipProductCallback(callback)

        val parseStringCallback = VipProductParseCallback(cacheResponseCallback)

        val accountToken = AccountManager.account?.token
        val signApiUrl = UrlSigner.signGetUrl(
            UrlUtils.appendParams(ApiConfig.baseUrl + "/vip/productList", queryParams),
            JallarixNative.getApiKey(CryptionKeyProvider.provide())
        )

        val request = newRequestBuilder().get().url(signApiUrl).build()
        httpClient.newCall(request).enqueue(
            CommonApiCallback(signApiUrl, parseStringCallback)
        )
    }

    /**
     * Verifies the device with a blocking POST on a doAsync background thread and reports on the
     * UI thread through uiThread. The listener gets whether verification passed and the reply's
     * data converted by BooleanHelper.toInteger; (null, null) means no response object was
     * obtained.
     */
    fun listenDeviceValidation(validListener: (Boolean?, Int?) -> Unit) {
        DeviceIdProvider.fetchDeviceId { did ->
            val paramsObj = JsonObject()
            paramsObj.addProperty("deviceId", did)
            paramsObj.addProperty(
                "deviceName", Build.MANUFACTURER + "-" + Build.MODEL
            )
            // execute() below blocks, so the whole request must stay inside doAsync and off the
            // main thread.
            doAsync {
                val params = paramsObj.toString()

                val accountToken = AccountManager.account?.token

                var responseInfo: VeryDeviceResponse? = null
                // Every failure is turned into a VeryDeviceResponse by serializing an error
                // BaseResponseInfo and parsing it back, so a single type reaches the listener on
                // every path.
                if ((accountToken ?: "").isBlank()) {
                    responseInfo = JsonUtil.instance.parseObject(
                        JsonUtil.instance.toJson(
                            BaseResponseInfo.newErrorResponseInfo("accountToken is null")
                        ), VeryDeviceResponse::class.java
                    )
                } else {
                    val body = params.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
                    val signApiUrl = UrlSigner.signPostUrl(
                        ApiConfig.baseUrl + "/device/veryDevice",
                        params,
                        JallarixNative.getApiKey(CryptionKeyProvider.provide())
                    )
                    val request = newRequestBuilder().post(body).url(signApiUrl).build()
                    var jsonResult: BaseResponseInfo? = null
                    // Unlike the other methods this waits for the reply here instead of enqueueing
                    // a callback.
                    val response = httpClient.newCall(request).execute()
                    if (response.isSuccessful) {
                        // An absent body is read as the empty string before parsing.
                        val bodyStr = response.body?.string() ?: ""
                        Logger.info("acme api postCommon  " + signApiUrl + "  onResponse  " + bodyStr)
                        try {
                            responseInfo = JsonUtil.instance.parseObject(
                                bodyStr, VeryDeviceResponse::class.java
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorReporter.errorRecorder?.recordException(e)
                            // The parse failure is recorded, then replaced by a synthetic "json
                            // parse failed" error response.
                            jsonResult = BaseResponseInfo.newErrorResponseInfo("json parse failed")
                            responseInfo = JsonUtil.instance.parseObject(
                                JsonUtil.instance.toJson(jsonResult), VeryDeviceResponse::class.java
                            )
                        }
                    } else {
                        jsonResult = BaseResponseInfo.newErrorResponseInfo(response.message)
                        // The body was not read on this path, so the response is closed explicitly
                        // to release the connection.
                        response.close()
                        responseInfo = JsonUtil.instance.parseObject(
                            JsonUtil.instance.toJson(jsonResult), VeryDeviceResponse::class.java
                        )
                    }
                }
                // The var is copied into a val so the null check inside the uiThread lambda can
                // smart-cast it; a captured var cannot be smart-cast.
                val verifyResponse = responseInfo
                uiThread {
                    Logger.info("dddddd  veryDevice  " + verifyResponse)
                    if (verifyResponse != null) {
                        // Passing needs both isSuccess and code == 0; a successful reply with code
                        // 1, for example, reports false.
                        validListener.invoke(
                            verifyResponse.isSuccess && verifyResponse.code == 0,
                            BooleanHelper.toInteger(verifyResponse.data)
                        )
                    } else {
                        // Only reached when parsing produced null, so the listener cannot tell
                        // pass from fail.
                        validListener.invoke(null, null)
                    }
                }
            }
        }
    }

    /**
     * Runs only with a logged-in account, and logs out only on an explicit false; a null result
     * (no parsed response) leaves the session untouched.
     */
    fun verifyDevice() {
        val account = AccountManager.account
        if (account != null) {
            listenDeviceValidation { sucess, _ ->
                if (sucess != null && sucess == false) {
                    Logger.info("dddddd  veryDevice logout")
                    AccountManager.logout()
                }
            }
        }
    }

    /**
     * Last link of the product-list chain: drops the response envelope and passes data, possibly
     * null, to the caller.
     */
    class VipProductCallback(
        private val callback: HttpResult<List<VipProduct>?>
    ) : HttpResult<VipProductResponse> {
        override fun onSuccess(result: VipProductResponse) {
            callback.onSuccess(result.data)
        }

        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }
    }

    /**
     * Turns a raw body into a VipProductResponse and picks a task for
     * MainThreadUtils.runOnMainThread: success needs a non-null result with isSuccess, otherwise
     * the error task passes its msg, which is null when parsing returned null.
     */
    class VipProductParseCallback(
        private val callback: HttpResult<VipProductResponse>
    ) : HttpResult<String> {

        override fun onSuccess(bodyStr: String) {
            try {
                val jsonResult = JsonUtil.instance.parseObject(
                    bodyStr, VipProductResponse::class.java
                )
                MainThreadUtils.runOnMainThread(
                    if (jsonResult != null && jsonResult.isSuccess) {
                        VipProductSuccessTask(callback, jsonResult)
                    } else {
                        VipProductErrorTask(callback, jsonResult)
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.errorRecorder?.recordException(e)
                // Parse exceptions are recorded with ErrorReporter and surface to the caller as
                // "json parse failed" with the exception attached.
                MainThreadUtils.runOnMainThread(VipProductParseFailTask(callback, e)
                )
            }
        }

        /**
         * Failures from upstream are forwarded directly on the current thread, without the queued
         * dispatch that success and parse results go through.
         */
        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }

        /**
         * The task classes only capture a target and a value so the call can be queued as a
         * Runnable; each run() makes one callback call.
         */
        private class VipProductSuccessTask(
            private val result: HttpResult<VipProductResponse>,
            private val jsonResult: VipProductResponse
        ) : Runnable {
            override fun run() {
                result.onSuccess(jsonResult)
            }
        }

        private class VipProductErrorTask(
            private val result: HttpResult<VipProductResponse>,
            private val jsonResult: VipProductResponse?
        ) : Runnable {
            override fun run() {
                result.onFail(jsonResult?.msg)
            }
        }

        private class VipProductParseFailTask(
            private val result: HttpResult<VipProductResponse>,
            private val e: Exception
        ) : Runnable {

            override fun run() {
                result.onFail("json parse failed", e)
            }
        }
    }

    /**
     * Same parse-and-dispatch flow as VipProductParseCallback, producing a VipUserResponse for
     * VipUserCallback.
     */
    class VipUserParseCallback(
        private val callback: HttpResult<VipUserResponse>
    ) : HttpResult<String> {

        override fun onSuccess(bodyStr: String) {
            try {
                val jsonResult = JsonUtil.instance.parseObject(
                    bodyStr, VipUserResponse::class.java
                )
                MainThreadUtils.runOnMainThread(
                    if (jsonResult != null && jsonResult.isSuccess) {
                        VipUserSuccessTask(callback, jsonResult)
                    } else {
                        VipUserErrorTask(callback, jsonResult)
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.errorRecorder?.recordException(e)
                MainThreadUtils.runOnMainThread(
                    VipUserParseFailTask(
                        callback,
                        e
                    )
                )
            }
        }

        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }

        private class VipUserSuccessTask(
            private val result: HttpResult<VipUserResponse>,
            private val jsonResult: VipUserResponse
        ) : Runnable {
            override fun run() {
                result.onSuccess(jsonResult)
            }
        }

        private class VipUserErrorTask(
            private val result: HttpResult<VipUserResponse>,
            private val jsonResult: VipUserResponse?
        ) : Runnable {
            override fun run() {
                result.onFail(jsonResult?.msg)
            }
        }

        private class VipUserParseFailTask(
            private val result: HttpResult<VipUserResponse>,
            private val e: Exception
        ) : Runnable {

            override fun run() {
                result.onFail("json parse failed", e)
            }
        }
    }

    class VipUserCallback(
        private val callback: HttpResult<VipUser?>
    ) : HttpResult<VipUserResponse> {

        /**
         * Runs after parsing, so the token copied in is the account token at reply time, and ""
         * when no account is present then.
         */
        override fun onSuccess(result: VipUserResponse) {
            result.data?.let {
                val account = AccountManager.account
                it.token = account?.token ?: ""
            }
            // data may be null; the caller then gets onSuccess(null), not a failure.
            callback.onSuccess(result.data)
        }

        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }
    }

    /**
     * Used by getSaleCodeInfo: saves data, even when null, under the captured objectId before
     * telling the optional callback.
     */
    class SaleCodeCacheCallback(
        private val callback: HttpResult<SaleCodeInfo?>?,
        private val accountObjectId: String
    ) : HttpResult<SaleCodeResponse> {

        override fun onSuccess(result: SaleCodeResponse) {
            SaleCodeStore.saveSaleCode(accountObjectId, result.data)
            callback?.onSuccess(result.data)
        }

        override fun onFail(error: String?, e: Exception?) {
            callback?.onFail(error, e)
        }
    }

    /**
     * Used by bindSaleCode; same store step as SaleCodeCacheCallback but the caller's callback is
     * required.
     */
    class SaleCodeSaveCallback(
        private val callback: HttpResult<SaleCodeInfo?>,
        private val accountObjectId: String
    ) : HttpResult<SaleCodeResponse> {

        override fun onSuccess(result: SaleCodeResponse) {
            // Storing happens before the caller is notified, so the caller can read SaleCodeStore
            // from inside onSuccess.
            SaleCodeStore.saveSaleCode(accountObjectId, result.data)
            callback.onSuccess(result.data)
        }

        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }
    }

    /**
     * Parses a SaleCodeResponse body and dispatches success, server error or parse failure as the
     * other parse callbacks do.
     */
    class SaleCodeParseCallback(
        private val callback: HttpResult<SaleCodeResponse>
    ) : HttpResult<String> {

        override fun onSuccess(bodyStr: String) {
            try {
                val jsonResult = JsonUtil.instance.parseObject(
                    bodyStr, SaleCodeResponse::class.java
                )
                MainThreadUtils.runOnMainThread(
                    if (jsonResult != null && jsonResult.isSuccess) {
                        SaleCodeSuccessTask(callback, jsonResult)
                    } else {
                        SaleCodeErrorTask(callback, jsonResult)
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.errorRecorder?.recordException(e)
                MainThreadUtils.runOnMainThread(SaleCodeParseFailTask(callback, e)
                )
            }
        }

        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }

        private class SaleCodeSuccessTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val jsonResult: SaleCodeResponse
        ) : Runnable {
            override fun run() {
                result.onSuccess(jsonResult)
            }
        }

        private class SaleCodeErrorTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val jsonResult: SaleCodeResponse?
        ) : Runnable {
            override fun run() {
                result.onFail(jsonResult?.msg)
            }
        }

        private class SaleCodeParseFailTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val e: Exception
        ) : Runnable {

            override fun run() {
                result.onFail("json parse failed", e)
            }
        }
    }

    /**
     * POST replies are parsed here directly rather than through JallarixApiResponseCallback. Every
     * outcome, including I/O failure, is posted to the main thread.
     */
    class BindSaleCodePostCallback(
        private val apiName: String,
        private val callback: HttpResult<SaleCodeResponse>
    ) : Callback {

        /**
         * The failure is queued first and logged second; the task passes no message, only the
         * IOException.
         */
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadUtils.runOnMainThread(BindSaleCodeIoFailTask(callback, e))
            Logger.info("acme api postCommon  " + apiName + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // OkHttp allows the body to be read once, so it is read into bodyStr and that
                // string is used for logging and parsing.
                val bodyStr = response.body?.string() ?: ""
                Logger.info("acme api postCommon  " + apiName + "  onResponse  " + bodyStr)
                try {
                    val jsonResult = JsonUtil.instance.parseObject(
                        bodyStr, SaleCodeResponse::class.java
                    )
                    MainThreadUtils.runOnMainThread(
                        if (jsonResult != null && jsonResult.isSuccess) {
                            BindSaleCodeSuccessTask(callback,
                                jsonResult
                            )
                        } else {
                            BindSaleCodeErrorTask(callback, jsonResult)
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorReporter.errorRecorder?.recordException(e)
                    MainThreadUtils.runOnMainThread(BindSaleCodeParseFailTask(callback, e)
                    )
                }
            } else {
                // A non-2xx status reports the HTTP status message instead of parsing any body.
                MainThreadUtils.runOnMainThread(
                    BindSaleCodeFailResponseTask(
                        callback,
                        response
                    )
                )
                // Closing here, after queuing the task, is fine because the task only reads
                // message, a field of the response that stays readable after close.
                response.close()
            }
        }

        private class BindSaleCodeIoFailTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val e: IOException
        ) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

        private class BindSaleCodeSuccessTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val jsonResult: SaleCodeResponse
        ) : Runnable {
            override fun run() {
                result.onSuccess(jsonResult)
            }
        }

        private class BindSaleCodeErrorTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val jsonResult: SaleCodeResponse?
        ) : Runnable {

            override fun run() {
                result.onFail(jsonResult?.msg)
            }
        }

        private class BindSaleCodeParseFailTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val e: Exception
        ) : Runnable {

            override fun run() {
                result.onFail("json parse failed", e)
            }
        }

        private class BindSaleCodeFailResponseTask(
            private val result: HttpResult<SaleCodeResponse>,
            private val response: Response
        ) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }
    }

    /**
     * Network callback for payVip with the same three outcomes as BindSaleCodePostCallback: I/O
     * failure, parsed reply, or non-2xx status, each queued as a task.
     */
    class VipPayPostCallback(
        private val apiName: String,
        private val callback: HttpResult<VipPayResponse>
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadUtils.runOnMainThread(VipPayIoFailTask(callback, e))
            Logger.info("acme api postCommon  " + apiName + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // As in the other POST callbacks, the body is read exactly once and a missing body
                // is treated as "".
                val bodyStr = response.body?.string() ?: ""
                Logger.info("acme api postCommon  " + apiName + "  onResponse  " + bodyStr)
                try {
                    val jsonResult = JsonUtil.instance.parseObject(
                        bodyStr, VipPayResponse::class.java)
                    MainThreadUtils.runOnMainThread(
                        if (jsonResult != null && jsonResult.isSuccess) {
                            VipPaySuccessTask(callback, jsonResult)
                        } else {
                            VipPayErrorTask(callback, jsonResult)
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorReporter.errorRecorder?.recordException(e)
                    MainThreadUtils.runOnMainThread(VipPayParseFailTask(callback, e)
                    )
                }
            } else {
                MainThreadUtils.runOnMainThread(VipPayFailResponseTask(callback, response))
                response.close()
            }
        }

        private class VipPayIoFailTask(
            private val result: HttpResult<VipPayResponse>,
            private val e: IOException
        ) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

        private class VipPaySuccessTask(
            private val result: HttpResult<VipPayResponse>,
            private val jsonResult: VipPayResponse
        ) : Runnable {
            override fun run() {
                result.onSuccess(jsonResult)
            }
        }

        private class VipPayErrorTask(
            private val result: HttpResult<VipPayResponse>,
            private val jsonResult: VipPayResponse?
        ) : Runnable {

            override fun run() {
                result.onFail(jsonResult?.msg)
            }
        }

        private class VipPayParseFailTask(
            private val result: HttpResult<VipPayResponse>,
            private val e: Exception
        ) : Runnable {

            override fun run() {
                result.onFail("json parse failed", e)
            }
        }

        private class VipPayFailResponseTask(
            private val result: HttpResult<VipPayResponse>,
            private val response: Response
        ) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }
    }

    /**
     * Reduces a VipPayResponse to its VipResult; a successful reply without data becomes
     * onFail(null, null), so the caller sees neither a message nor an exception.
     */
    class VipPayCallback(
        private val callback: HttpResult<VipResult>
    ) : HttpResult<VipPayResponse> {

        override fun onSuccess(result: VipPayResponse) {
            result.data?.let {
                callback.onSuccess(it)
            } ?: kotlin.run {
                callback.onFail(null, null)
            }
        }

        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }
    }

    /**
     * Network callback for addDevice, parsing straight into BaseResponseInfo with the same outcome
     * handling as the other POST callbacks.
     */
    class AddDevicePostCallback(
        private val apiName: String,
        private val callback: HttpResult<BaseResponseInfo>
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadUtils.runOnMainThread(AddDeviceIoFailTask(callback, e))
            Logger.info("acme api postCommon  " + apiName + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val bodyStr = response.body?.string() ?: ""
                Logger.info("acme api postCommon  " + apiName + "  onResponse  " + bodyStr)
                try {
                    val jsonResult = JsonUtil.instance.parseObject(
                        bodyStr, BaseResponseInfo::class.java)
                    MainThreadUtils.runOnMainThread(
                        if (jsonResult != null && jsonResult.isSuccess) {
                            AddDeviceSuccessTask(callback, jsonResult)
                        } else {
                            AddDeviceErrorTask(callback, jsonResult)
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorReporter.errorRecorder?.recordException(e)
                    MainThreadUtils.runOnMainThread(AddDeviceParseFailTask(callback, e)
                    )
                }
            } else {
                // The task keeps the Response object only to read its status message later.
                MainThreadUtils.runOnMainThread(AddDeviceFailResponseTask(callback, response))
                response.close()
            }
        }

        private class AddDeviceIoFailTask(
            private val result: HttpResult<BaseResponseInfo>,
            private val e: IOException
        ) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

        private class AddDeviceSuccessTask(
            private val result: HttpResult<BaseResponseInfo>,
            private val jsonResult: BaseResponseInfo
        ) : Runnable {
            override fun run() {
                result.onSuccess(jsonResult)
            }
        }

        private class AddDeviceErrorTask(
            private val result: HttpResult<BaseResponseInfo>,
            private val jsonResult: BaseResponseInfo?
        ) : Runnable {
            override fun run() {
                result.onFail(jsonResult?.msg)
            }
        }

        private class AddDeviceParseFailTask(
            private val result: HttpResult<BaseResponseInfo>,
            private val e: Exception
        ) : Runnable {

            override fun run() {
                result.onFail("json parse failed", e)
            }
        }

        private class AddDeviceFailResponseTask(
            private val result: HttpResult<BaseResponseInfo>,
            private val response: Response
        ) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }
    }

    /**
     * Terminal callback for addDevice: both outcomes are only logged, and nothing is retried or
     * reported further.
     */
    class AddDeviceCallback : HttpResult<BaseResponseInfo> {
        override fun onSuccess(result: BaseResponseInfo) {
            Logger.info("dddddd  addDevice  onSuccess  " + result)
        }

        override fun onFail(error: String?, e: Exception?) {
            Logger.info("dddddd  addDevice  onFail  " + error + " " + e?.message)
        }
    }

    /**
     * Parses the app-config body into a JallarixAppConfigResponse and dispatches success, server
     * error or parse failure the same way as the other parse callbacks.
     */
    class AppConfigParseCallback(
        private val callback: HttpResult<JallarixAppConfigResponse>
    ) : HttpResult<String> {

        override fun onSuccess(bodyStr: String) {
            try {
                val jsonResult = JsonUtil.instance.parseObject(
                    bodyStr, JallarixAppConfigResponse::class.java
                )
                MainThreadUtils.runOnMainThread(
                    if (jsonResult != null && jsonResult.isSuccess) {
                        AppConfigSuccessTask(callback, jsonResult)
                    } else {
                        AppConfigErrorTask(callback, jsonResult)
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.errorRecorder?.recordException(e)
                MainThreadUtils.runOnMainThread(
                    AppConfigParseFailTask(
                        callback,
                        e
                    )
                )
            }
        }

        override fun onFail(error: String?, e: Exception?) {
            callback.onFail(error, e)
        }

        private class AppConfigSuccessTask(
            private val result: HttpResult<JallarixAppConfigResponse>,
            private val jsonResult: JallarixAppConfigResponse
        ) : Runnable {
            override fun run() {
                result.onSuccess(jsonResult)
            }
        }

        private class AppConfigErrorTask(
            private val result: HttpResult<JallarixAppConfigResponse>,
            private val jsonResult: JallarixAppConfigResponse?
        ) : Runnable {
            override fun run() {
                result.onFail(jsonResult?.msg)
            }
        }

        private class AppConfigParseFailTask(
            private val result: HttpResult<JallarixAppConfigResponse>,
            private val e: Exception
        ) : Runnable {

            override fun run() {
                result.onFail("json parse failed", e)
            }
        }
    }

    /**
     * Final link for getAppConfig: passes data, possibly null, to a callback that may itself be
     * null, so a missing callback silently drops the result.
     */
    class AppConfigCallback(
        private val callback: HttpResult<JallarixAppConfig?>?
    ) : HttpResult<JallarixAppConfigResponse> {

        override fun onSuccess(result: JallarixAppConfigResponse) {
            callback?.onSuccess(result.data)
        }

        override fun onFail(error: String?, e: Exception?) {
            callback?.onFail(error, e)
        }

    }
}
