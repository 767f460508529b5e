/*
 * Starts payments through the Alipay and WeChat SDKs from order strings built elsewhere. The
 * Alipay path runs synchronously: it hands the order to PayTask and wraps the raw result in
 * PayResult, returning it only when the status is success. The WeChat path parses the order as a
 * URL query, fills a PayReq and sends it through an IWXAPI registered with WxPayId. Each WeChat
 * call creates and registers a fresh IWXAPI from the application context.
 */
package com.nordetro.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import app.util2.AppContextHolder
import app.util2.UrlUtils
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.nordetro.model.PayResult
import toast.ToastHelper

object PayUtil {

    const val WxPayId = "YOUR_WECHAT_APP_ID"

    /**
     * Blocks the calling thread while Alipay runs. Returns null for an empty result map or for any
     * status other than 9000.
     */
    fun alipay(activity: Activity?, aliPayOrder: String?): PayResult? {
        // 构造PayTask 对象
        val alipay = PayTask(activity)
        // 调用支付接口，获取支付结果
        val result = alipay.payV2(aliPayOrder, true)
        if (!result.isEmpty()) {
            val payResult = PayResult(result)
            // 结果码
            val resultStatus = payResult.getResultStatus()
            // 判断resultStatus 为“9000”则代表支付成功
            return if (TextUtils.equals(resultStatus, "9000")) {
                // "支付成功";
                payResult
            } else {
                val resultInfo: String
                resultInfo = if (TextUtils.equals(resultStatus, "8000")) {
                    if (TextUtils.isEmpty(payResult.getMemo())) "支付结果确认中" else payResult.getMemo()
                } else {
                    if (TextUtils.isEmpty(payResult.getMemo())) "支付失败" else payResult.getMemo()
                }
                null
            }
        }
        return null
    }

    /**
     * Registers the app ID before asking, which is the same setup that wechat() repeats.
     */
    fun isWxInstalled(): Boolean {
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(AppContextHolder.appContext, null)
        msgApi.registerApp(WxPayId)
        return msgApi.isWXAppInstalled
    }

    fun wechat(context: Context, order: String) : Boolean{
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(AppContextHolder.appContext, null)
        msgApi.registerApp(WxPayId)
        val data = UrlUtils.parseQuery(order)
        // Payment is attempted only when WeChat is installed and reports an API level at or above
        // this threshold. Otherwise the user gets a toast instead.
        val isPaySupported =
            msgApi.wxAppSupportAPI >= 570425345
        return if (msgApi.isWXAppInstalled && isPaySupported) {
            val request = PayReq()
            // Each field reads the lowercase key first and falls back to camel case, so both
            // "appid=x" and "appId=x" fill appId. A key missing in both forms leaves the field
            // null.
            request.appId =
                data[if (!data.containsKey("appid")) "appId" else "appid"]
            request.partnerId =
                data[if (!data.containsKey("partnerid")) "partnerId" else "partnerid"]
            request.prepayId =
                data[if (!data.containsKey("prepayid")) "prepayId" else "prepayid"]
            request.nonceStr =
                data[if (!data.containsKey("noncestr")) "nonceStr" else "noncestr"]
            request.timeStamp =
                data[if (!data.containsKey("timestamp")) "timeStamp" else "timestamp"]
            request.sign = data["sign"]
            request.packageValue = "Sign=WXPay"
            // Returning true only means the request was handed to WeChat. The payment outcome
            // arrives later through the SDK.
            msgApi.sendReq(request)
            true
        } else {
            ToastHelper.makeText(context, "请安装或升级微信app", Toast.LENGTH_LONG).show()
            false
        }
    }

}
