/*
 * Runs the screen where a signed-in user picks a Pro plan and pays for it. onCreate sets up the
 * views. onFirstResume then refreshes the Pro status, fills the expiry label and loads the plan
 * list into ProductAdapter. Tapping a card stores it in selectedProduct, which the confirm button
 * reads before going through showPayMethodDialog, buy and then buyFromApp or buyFromQrcode. Each
 * way a payment can end (an Alipay result, the WeChat EventBus event, closing the QR dialog) leads
 * to buySuccess, which re-queries Pro status after 2 s and either finishes or shows the failure
 * dialog with delayed retries.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.underline
import androidx.recyclerview.widget.RecyclerView

import app.net.AppConfigManager
import app.net.VipApi as ServerApi
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.R
import com.nordetro.databinding.ActivityBuyVipBinding
import com.nordetro.getAppType
import com.nordetro.getProPrivacyUrl
import com.nordetro.logic.getDimensionPixelSize
import com.nordetro.logic.toLoginActivity
import com.nordetro.model.EventWeixinPayResult
import com.nordetro.ui.dialog.QrBuyDialog
import com.nordetro.util.AppUtilExt
import com.nordetro.util.ChannelUtil
import com.nordetro.util.PayUtil
import com.nordetro.util.SpUtil
import com.nordetro.util.layoutmanager.CenterLinearLayoutManager
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.jni.VipNative
import com.jallarix.jni.JallarixNative
import com.jallarix.logic.AccountManager
import com.jallarix.logic.VipManager
import com.jallarix.model.EventSaleCodeChanged
import com.jallarix.model.SaleCodeInfo
import com.jallarix.model.VipProduct
import com.jallarix.model.VipResult
import com.jallarix.model.VipUser
import app.util2.AppContextHolder as AppContext
import app.util2.ClientInfo as AppInfo
import app.util2.DateFormatUtil
import app.util2.dpToPx
import com.nordetro.util.LogUtil
import com.nordetro.util.NumUtil as NumberUtil
import app.util2.MainThreadUtils as ThreadUtil
import app.util2.UrlUtils as UrlUtil
import app.network.ApiConfig
import ext.isTrue
import ext.orZero
import app.translation.httpClient
import app.translation.createStyledDialog as showCompatDialog
import app.translation.showStyledDialog as showDialog
import app.store.SaleCodeStore as SaleCodeManager
import app.download.UrlSigner as SignUtil
import toast.ToastHelper as AppToast

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.uiThread

/**
 * The adapter and view holder are inner classes, so they read selectedProduct and the binding of
 * this activity directly. The sale code is read from SaleCodeManager on every bind rather than
 * cached, so a rebind is enough to pick up a new code.
 */
class BuyVipActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other member touches the views; being lateinit, any read
     * before that throws.
     */
    lateinit var binding: ActivityBuyVipBinding

    /**
     * Created on first access, when onCreate attaches it to rvProducts. The same instance is
     * reused by showProducts, by the click handler in ProductViewHolder and by the
     * EventSaleCodeChanged handler.
     */
    val adapter by lazy { ProductAdapter() }

    /**
     * Null until the user taps a product card. There is no default selection, so until then the
     * confirm button only shows a prompt toast. Holders compare by id, so a reloaded list keeps
     * the highlight on a product with the same id.
     */
    var selectedProduct: VipProduct? = null

    /**
     * Channel codes sent to ServerApi.payVip and compared with the channel the server returns in
     * VipResult. buyFromApp acts on the returned value, not on the one it requested.
     */
    val payChannelAlipay = 1
    val payChannelWeixin = 2

    /**
     * Builds text in which only content2 is clickable, with the span running from content1.length
     * to the end. With the defaults the prefix has 4 characters and the title 10, so the span
     * covers indices 4 to 14. A TextView needs LinkMovementMethod for the span to receive taps,
     * and both callers set it.
     */
    fun createProtocolText(
        content1: String = "我已同意",
        content2: String = "《Pro版服务协议》"
    ): SpannableString {
        val agreementString = SpannableString(content1 + content2)

        agreementString.setSpan(
            object : ClickableSpan() {

                override fun onClick(widget: View) {
                    // With a blank agreement URL the tap does nothing; otherwise the URL opens in
                    // WebviewActivity.
                    if (!getProPrivacyUrl().isBlank()) {
                        WebviewActivity.open(widget.context, getProPrivacyUrl(), null, 0, false)
                    }
                }

                // Replaces the default link drawing so the title is drawn light blue and
                // underlined, whatever text color the hosting TextView has.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getColor(R.color.app_light_blue)
                    ds.isUnderlineText = true
                }
            },
            content1.length,
            content1.length + content2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return agreementString
    }

    /**
     * Offers the payment platforms as a vertical button list, and each button hands the product
     * and a channel code to buy. The Alipay entry is always present. The WeChat entry is added
     * only when ChannelUtil.isOppo is false, and the cancel button has an empty action.
     */
    fun showPayMethodDialog(product: VipProduct) {
        val choiceView = VerticalChoiceButtonView(this)
            .setTitle("请选择支付平台")
            .addButtonWithSubText(
                "支付宝（推荐）",
                R.color.app_yellow,
                "可获随机金额减免",
                R.color.text_color_white_invalid
            ) {
                buy(product, payChannelAlipay)
            }
        if (!ChannelUtil.isOppo) {
            choiceView.addButton("微信支付", R.color.app_yellow) {
                buy(product, payChannelWeixin)
            }
        }
        choiceView.addButton("取消", R.color.app_blue) {
        }
            .createDialog()
    }

    fun buy(product: VipProduct, payChannel: Int) {
        // AppUtilExt.isFoldable reports through a callback, so the choice is made inside it. Only
        // a pad that is not foldable gets the dialog offering QR-code or in-app payment; every
        // other device goes straight to buyFromApp with the same channel.
        AppUtilExt.isFoldable(this) { isFoldable ->
            if (AppUtilExt.isPad && !isFoldable) {
                VerticalChoiceButtonView(this@BuyVipActivity)
                    .setTitle("请选择支付方式")
                    .addButton("扫码支付", R.color.app_yellow) {
                        buyFromQrcode(product, payChannel)
                    }
                    .addButton("app支付", R.color.app_yellow) {
                        buyFromApp(product, payChannel)
                    }
                    .addButton("取消", R.color.app_blue) {
                    }
                    .createDialog()

            } else {
                buyFromApp(product, payChannel)
            }
        }
    }

    /**
     * Asks the server to create an order, then launches payment for the channel named in the
     * reply. Alipay finishes inside this method with a result. WeChat finishes later through
     * onEvent(EventWeixinPayResult), so for that channel the loading indicator stays up until the
     * event arrives or until the launch fails.
     */
    fun buyFromApp(
        product: VipProduct,
        payChannel: Int
    ) {
        showLoading("正在生成订单信息")
        ServerApi.payVip(
            product.id,
            payChannel,
            object : HttpResult<VipResult> {
                override fun onSuccess(result: VipResult) {
                    dismissLoading()
                    if (result.payChannel == payChannelAlipay) {
                        showLoading("支付中")
                        // PayUtil.alipay runs on a background thread through doAsync, and its
                        // result is handled back on the UI thread. Any non-null result is treated
                        // as paid and leads to buySuccess, which still confirms the purchase with
                        // the server.
                        doAsync {
                            val alipayResult =
                                PayUtil.alipay(getActivity(), result.orderStr)
                            uiThread {
                                dismissLoading()
                                if (alipayResult != null) {
                                    buySuccess()
                                } else {
                                    AppToast.makeText(getActivity(), "支付失败", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    } else if (result.payChannel == payChannelWeixin) {
                        showLoading("支付中")
                        // A false return means the WeChat payment could not be started, so the
                        // spinner is removed here; on true it is left for the WeChat result event
                        // to dismiss. A null orderStr is passed on as an empty string.
                        if (!PayUtil.wechat(getActivity(), result.orderStr ?: "")) {
                            dismissLoading()
                        }
                    } else {
                        // A reply naming a channel other than 1 or 2 is treated as a failed
                        // payment.
                        AppToast.makeText(getActivity(), "支付失败", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onFail(error: String?, e: Exception?) {
                    // The server message is appended after a comma only when it is present and not
                    // blank; otherwise only the fixed failure text is shown.
                    dismissLoading()
                    AppToast.makeText(
                        getActivity(),
                        "生成订单失败" + if (error.isNullOrBlank()) "" else "，$error",
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
    }

    /**
     * Fetches the content for a payment QR code with a signed GET to baseUrl plus /vip/qrCodePay,
     * carrying payChannel and productId, then shows it in QrBuyDialog. The request goes through
     * httpClient rather than ServerApi, so the auth headers are added by hand here. A null or
     * blank account token fails at once through the callback, without sending any request.
     */
    fun buyFromQrcode(
        product: VipProduct,
        payChannel: Int
    ) {
        // Each path through callback calls dismissLoading, so this spinner is always removed,
        // including on the early token failure.
        showLoading("")
        val requestParams = hashMapOf(
            "payChannel" to payChannel.toString(),
            "productId" to product.id.toString()
        )
        val callback = object : HttpResult<String> {
            override fun onSuccess(result: String) {
                dismissLoading()
                showQrBuyDialog(result)
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                AppToast.makeText(getActivity(), "支付失败", Toast.LENGTH_LONG).show()
            }
        }
        val accountToken = AccountManager.account?.token
        if ((accountToken ?: "").isBlank()) {
            callback.onFail("accountToken is null")
        } else {
            // Signed request url
            val url = SignUtil.signGetUrl(
                UrlUtil.appendParams(ApiConfig.baseUrl + "/vip/qrCodePay", requestParams),
                JallarixNative.getApiKey(AppContext.appContext)
            )
            // Adds the bearer token, the client version and the client type on every request. The
            // LCuid header is added only when the account objectId is not blank.
            val builder = Request.Builder()
            builder.header("Authorization", "Bearer " + (AccountManager.account?.token ?: ""))
                .header("VersionName", AppInfo.getVersionName())
                .header("User-Client", AppInfo.getUserClient())
            val uid = AccountManager.account?.objectId ?: ""
            if (!uid.isBlank()) {
                builder.header("LCuid", uid)
            }
            val request = builder.get().url(url).build()
            // enqueue runs the request off the main thread, and its callbacks arrive on an OkHttp
            // worker thread. That is why each outcome is posted with runOnMainThread before
            // callback, which touches the UI, is invoked.
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    ThreadUtil.runOnMainThread { callback.onFail(null, e) }
                    LogUtil.d("demoapp api getCommon  $url  onFailure")
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only a successful HTTP status counts as success. The raw body string is
                    // passed on unparsed and becomes the QR dialog content; on any other status
                    // the HTTP status message becomes the error.
                    if (response.isSuccessful) {
                        val bodyString = response.body!!.string()
                        LogUtil.d("demoapp api getCommon  $url  onResponse  $bodyString")
                        ThreadUtil.runOnMainThread { callback.onSuccess(bodyString) }
                    } else {
                        ThreadUtil.runOnMainThread { callback.onFail(response.message, null) }
                    }
                }
            })
        }
    }

    /**
     * Waits 2 s, then refreshes Pro status from the server once. A non-null VipUser finishes the
     * activity. A null result or a failed request shows showQueryFailDialog, which also schedules
     * background retries.
     */
    fun buySuccess() {
        showLoading("查询支付结果")
        ThreadUtil.runDelayedOnMainThread({
            VipManager.refreshVipInfo(
                getAppType(),
                object : HttpResult<VipUser?> {
                    override fun onSuccess(result: VipUser?) {
                        dismissLoading()
                        if (result != null) {
                            finish()
                        } else {
                            showQueryFailDialog()
                        }
                    }

                    override fun onFail(error: String?, e: Exception?) {
                        dismissLoading()
                        showQueryFailDialog()
                    }
                }
            )
        }, 2000L)
    }

    /**
     * Shows the failure notice and at once starts delayRetryUpdatePro. The retries run whether or
     * not the user closes the dialog, and closing it finishes the activity.
     */
    private fun showQueryFailDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle("查询失败")
            .setMessage("Pro状态查询失败，可能是订单状态同步有延迟，您可以稍后重新进入购买页面刷新pro状态。如果一直不刷新，可以联系我们解决。")
            .setPositiveButton("知道了") { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .showDialog()
        delayRetryUpdatePro()
    }

    /**
     * Refreshes Pro status 5 s after the call. If that yields null or fails, it refreshes once
     * more 5 s later, so there are at most two extra refreshes, at about 5 s and 10 s. Their
     * results are ignored here: nothing is shown and nothing finishes the activity.
     */
    fun delayRetryUpdatePro() {
        ThreadUtil.runDelayedOnMainThread({
            VipManager.refreshVipInfo(
                getAppType(),
                object : HttpResult<VipUser?> {
                    override fun onSuccess(result: VipUser?) {
                        if (result == null) {
                            ThreadUtil.runDelayedOnMainThread({
                                VipManager.refreshVipInfo(
                                    getAppType(),
                                    object : HttpResult<VipUser?> {
                                        override fun onSuccess(result: VipUser?) {}

                                        override fun onFail(error: String?, e: Exception?) {}
                                    }
                                )
                            }, 5000L)
                        }
                    }

                    override fun onFail(error: String?, e: Exception?) {
                        ThreadUtil.runDelayedOnMainThread({
                            VipManager.refreshVipInfo(
                                getAppType(),
                                object : HttpResult<VipUser?> {
                                    override fun onSuccess(result: VipUser?) {}

                                    override fun onFail(error: String?, e: Exception?) {}
                                }
                            )
                        }, 5000L)
                    }
                }
            )
        }, 5000L)
    }

    fun showQrBuyDialog(content: String) {
        QrBuyDialog(this, content)
            .apply {
                // Any dismissal of the QR dialog, whether the user paid or not, starts buySuccess,
                // so the server query alone decides whether the purchase counts.
                setOnDismissListener {
                    buySuccess()
                }
            }.show()
    }

    /**
     * Loads the products for the current app type. A null or empty reply, or a failed request,
     * ends the screen with a toast. Otherwise only products whose isOpenBuy is true are kept,
     * unless the test-products setting is on, in which case all are shown. A list that filters
     * down to empty is shown as empty and the screen stays open.
     */
    fun loadProducts() {
        showLoading("")
        ServerApi.getVipProductList(
            getAppType(),
            object : HttpResult<List<VipProduct>?> {
                override fun onSuccess(result: List<VipProduct>?) {
                    dismissLoading()
                    if (!result.isNullOrEmpty()) {
                        val showTestProducts = SpUtil.isShowTestProducts()
                        showProducts(result.filter {
                            showTestProducts || it.isOpenBuy.isTrue()
                        })
                    } else {
                        AppToast.makeText(getActivity(), "数据查询失败", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }

                override fun onFail(error: String?, e: Exception?) {
                    dismissLoading()
                    AppToast.makeText(
                        getActivity(),
                        "数据查询失败" + if (error.isNullOrBlank()) "" else "，$error",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }
        )
    }

    /**
     * Redraws the sale-code label from SaleCodeManager. With a code bound, it shows the binder's
     * name, the expiry when present and the discount notice. Without one, it shows an underlined
     * prompt that opens an input dialog once the user is logged in.
     */
    fun updateSaleCode() {
        val saleCode = SaleCodeManager.getSaleCode()
        if (saleCode != null) {
            // The two branches use different text sizes (sw_11dp here, textsize_button below), so
            // each branch has to set its own size.
            binding.tvSaleCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.sw_11dp).toFloat())
            binding.tvSaleCode.text = buildSpannedString {
                color(getColor(R.color.app_green)) { append("您已绑定·") }
                append(saleCode.name)
                color(getColor(R.color.app_green)) { append("·的推荐码，") }
                if (saleCode.expireDate != null) {
                    color(getColor(R.color.text_color_white_invalid)) {
                        append(
                            DateFormatUtil.formatUtcTime(
                                saleCode.expireDate!! * 1000L,
                                DateFormatUtil.dateTimeFormat,
                                DateFormatUtil.TimeZoneDefault, ""
                            )
                        )
                    }
                    color(getColor(R.color.app_green)) { append("前") }
                }
                color(getColor(R.color.app_green)) { append("购买可") }
                color(getColor(R.color.app_yellow)) { append("享受优惠价") }
            }
            // Replaces the listener set in the unbound branch, so once a code is bound, tapping
            // the label does nothing.
            binding.tvSaleCode.setOnClickListener { }
        } else {
            binding.tvSaleCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.textsize_button).toFloat())
            binding.tvSaleCode.text = buildSpannedString {
                underline { append("输入推荐码") }
            }
            binding.tvSaleCode.setOnClickListener {
                // Binding needs an account, so a signed-out tap goes to login instead of opening
                // the dialog.
                if (AccountManager.account == null) {
                    toLoginActivity()
                    return@setOnClickListener
                }
                val etEdit = EditText(this)
                val padding = dpToPx(8f)
                etEdit.setPadding(padding, padding, padding, padding)
                etEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.textsize_button).toFloat())
                etEdit.textColorResource = R.color.dialog_textcolor
                etEdit.gravity = Gravity.CENTER
                val margin = getDimensionPixelSize(R.dimen.margin_medium)
                AlertDialog.Builder(this, R.style.MyMaterialAlertDialog)
                    .setTitle("输入您从推荐人处获得的推荐码")
                    .setView(etEdit, margin, margin, margin, margin)
                    .setPositiveButton("确定") { dialog, _ ->
                        val code = etEdit.text.toString()
                        // Only empty input is rejected locally; any other text, including spaces,
                        // is sent to the server to be checked.
                        if (code.length >= 1) {
                            ServerApi.bindSaleCode(code, object : HttpResult<SaleCodeInfo?> {
                                override fun onSuccess(result: SaleCodeInfo?) {
                                    // A successful call with a null body shows nothing. The label
                                    // is not redrawn here; in this code it is redrawn only when
                                    // updateSaleCode runs again, as on EventSaleCodeChanged.
                                    if (result != null) {
                                        val expireText = if (result.expireDate != null) {
                                            DateFormatUtil.formatUtcTime(
                                                result.expireDate!! * 1000L,
                                                DateFormatUtil.dateTimeFormat,
                                                DateFormatUtil.TimeZoneDefault, ""
                                            ) + "前"
                                        } else {
                                            ""
                                        }
                                        MaterialAlertDialogBuilder(this@BuyVipActivity)
                                            .setTitle("绑定成功")
                                            .setMessage("您已绑定·" + result.name + "·的推荐码，" + expireText + "购买可享受优惠价")
                                            .setNegativeButton("好的") { dialog, _ ->
                                                dialog.dismiss()
                                            }
                                            .showDialog()
                                    }
                                }

                                override fun onFail(error: String?, e: Exception?) {
                                    AppToast.makeText(
                                        this@BuyVipActivity,
                                        "推荐码绑定失败" + if (error.isNullOrBlank()) "" else "：$error",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            })
                        } else {
                            AppToast.makeHintText(this, "请输入正确的推荐码", Toast.LENGTH_LONG).show()
                        }
                        // The input dialog closes right away in both branches, before bindSaleCode
                        // replies, so the outcome arrives later as a separate dialog or toast.
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .showCompatDialog()
            }
        }
    }

    fun showProducts(products: List<VipProduct>?) {
        // A null list clears the adapter.
        adapter.setDatas(products)
    }

    private fun scrollToPosition(position: Int) {
        binding.rvProducts.smoothScrollToPosition(position)
    }

    /**
     * Keeps its own list of products. setDatas replaces the list wholesale and redraws every row.
     */
    inner class ProductAdapter : RecyclerView.Adapter<ProductViewHolder>() {

        private val products = ArrayList<VipProduct>(16)

        override fun onBindViewHolder(
            holder: ProductViewHolder,
            position: Int
        ) {
            holder.setData(products[position], position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ProductViewHolder {
            return ProductViewHolder(
                LayoutInflater.from(getActivity())
                    .inflate(R.layout.view_vip_product, parent, false)
            )
        }

        override fun getItemCount(): Int = products.size

        /**
         * Copies the passed list instead of keeping it, so later changes to the caller's list
         * don't reach the rows until the next setDatas.
         */
        fun setDatas(products: List<VipProduct>?) {
            this.products.clear()
            this.products.addAll(products ?: emptyList())
            notifyDataSetChanged()
        }
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName1: TextView = itemView.findViewById(R.id.tvName1)
        val tvName2: TextView = itemView.findViewById(R.id.tvName2)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvPerMonth: TextView = itemView.findViewById(R.id.tvPerMonth)
        val tvPromotion: TextView = itemView.findViewById(R.id.tvPromotion)
        val vSelected: View = itemView.findViewById(R.id.vSelected)

        /**
         * Fills one card, with prices given in cents. The promotion price is used only when a sale
         * code is bound and promotionPrice is positive; for example, a price of 2000 with a
         * promotionPrice of 1000 shows ￥10.0. The confirm button computes the price the same way,
         * so the two formulas must stay in step.
         */
        fun setData(
            product: VipProduct,
            position: Int
        ) {
            val saleCode = SaleCodeManager.getSaleCode()
            val productPrice = if (saleCode != null && product.promotionPrice > 0) {
                product.promotionPrice / 100f
            } else {
                product.price / 100f
            }
            tvName1.text = product.name
            tvName2.text = product.productDesc
            tvPrice.text = "￥$productPrice"
            // Products shorter than 30 days get no per-month line. Otherwise the price is divided
            // by periodNum / 30. If periodNum is an integer type, that division truncates: 100
            // gives 3 months, and ￥30.0 is then shown as ￥10.0 per month.
            if (product.periodNum < 30) {
                tvPerMonth.text = ""
            } else {
                tvPerMonth.text =
                    "= ￥${NumberUtil.roundHalfUp(productPrice / (product.periodNum / 30), 2)} / 1个月"
            }
            // The discount line also requires price to be above promotionPrice. With 2000 and 1000
            // it reads 已减￥10.0/原价￥20.0, with the amounts printed as plain floats without rounding.
            if (saleCode != null && product.promotionPrice > 0 && product.price > product.promotionPrice) {
                tvPromotion.visibility = View.VISIBLE
                tvPromotion.text = buildSpannedString {
                    bold {
                        append("已减￥${product.price / 100f - product.promotionPrice / 100f}/")
                    }
                    append("原价￥${product.price / 100f}")
                }
            } else {
                tvPromotion.visibility = View.GONE
                tvPromotion.text = ""
            }
            // A local copy of the var, so the null check and the id comparison see the same value.
            val selected = selectedProduct
            if (selected != null && product.id == selected.id) {
                vSelected.visibility = View.VISIBLE
            } else {
                vSelected.visibility = View.GONE
            }
            // The handler captures this bind's position. notifyDataSetChanged rebinds every card,
            // which clears the previous highlight, and then the list scrolls to the tapped card.
            itemView.setOnClickListener {
                selectedProduct = product
                adapter.notifyDataSetChanged()
                scrollToPosition(position)
            }
        }
    }

    /**
     * Only sets up the binding and views; apart from addDevice, the network work waits for
     * onFirstResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuyVipBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("升级为Pro版")
        binding.rvProducts.layoutManager = CenterLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvProducts.adapter = adapter
        // The checks run in this order: selection, login, the repeat guard for cheap products,
        // isOpenBuy or the test-products setting, then the agreement checkbox. showPayMethodDialog
        // opens only when all of them pass.
        binding.tvConfirmBuy.setOnClickListener {
            val product = selectedProduct
            if (product != null) {
                val saleCode = SaleCodeManager.getSaleCode()
                val productPrice = if (saleCode != null && product.promotionPrice > 0) {
                    product.promotionPrice / 100f
                } else {
                    product.price / 100f
                }
                if (AccountManager.account == null) {
                    MaterialAlertDialogBuilder(binding.tvConfirmBuy.context)
                        .setTitle("登录")
                        .setMessage("升级为Pro版需要先登录，是否去登录？")
                        .setPositiveButton("确定") { dialog, _ ->
                            toLoginActivity()
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .showDialog()
                    return@setOnClickListener
                }
                // Products under 1 yuan can't be bought again while Pro lasts at least 90 more days
                if (productPrice < 1f && (VipManager.getVipInfo()?.endTime).orZero() >=
                    (System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 30 * 3)
                ) {
                    AppToast.makeText(this, "测试产品，不能再购买了！", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                // Repeats the filter loadProducts applies, so a product listed through the test
                // setting can't be bought once that setting is off.
                if (SpUtil.isShowTestProducts() || product.isOpenBuy.isTrue()) {
                    if (binding.cbProtocol.isChecked) {
                        showPayMethodDialog(product)
                    } else {
                        // With the checkbox unticked, a dialog shows the agreement link instead,
                        // and continuing from it ticks the checkbox for the user before opening
                        // the payment choices.
                        val agreementTextView = TextView(binding.tvConfirmBuy.context)

                        val padSmall = getDimensionPixelSize(R.dimen.margin_small)
                        val padLarge = getDimensionPixelSize(R.dimen.margin_medium_large)

                        agreementTextView.setPadding(padLarge, padSmall, padLarge, padSmall)
                        agreementTextView.setTextColor(getColor(R.color.text_color_invalid))
                        agreementTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            getDimensionPixelSize(R.dimen.textsize_button).toFloat()
                        )

                        agreementTextView.autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or
                            Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES

                        // Make links clickable
                        agreementTextView.movementMethod = LinkMovementMethod.getInstance()

                        agreementTextView.text = createProtocolText(
                            content1 = "我已阅读并同意",
                            content2 = "《Pro版服务协议》"
                        )

                        MaterialAlertDialogBuilder(binding.tvConfirmBuy.context)
                            .setTitle("确认升级")
                            .setView(agreementTextView)
                            .setPositiveButton("继续升级") { dialog, _ ->
                                binding.cbProtocol.isChecked = true
                                showPayMethodDialog(product)
                                dialog.dismiss()
                            }.setNegativeButton(
                                "取消"
                            ) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .showDialog()
                    }
                } else {
                    AppToast.makeText(this, "测试产品，不能购买！", Toast.LENGTH_LONG).show()
                }
            } else {
                AppToast.makeText(this, "请先选择购买方案", Toast.LENGTH_LONG).show()
            }
        }
        // Set up the same way as the text in the confirmation dialog; the ClickableSpan from
        // createProtocolText only receives taps once a LinkMovementMethod is set.
        binding.cbProtocol.autoLinkMask =
            Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or
            Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES

        // Make links clickable
        binding.cbProtocol.movementMethod = LinkMovementMethod.getInstance()

        binding.cbProtocol.text = createProtocolText()
        // Draws the label before any product is loaded; EventSaleCodeChanged redraws it later.
        updateSaleCode()

        // Called once per creation, with no callback or result handling here.
        ServerApi.addDevice()

        binding.tvProRights.text = StringBuffer().apply {
            append("Pro版权益:")
            append("\n✅ 移除第三方广告;")
            append("\n✅ 传输音频、字幕到App进行播放;")
            append("\n✅ 无极变速播放;")
            append("\n✅ 标星播放模式;")
            append("\n✅ 反复跟读（或叫影子跟读）模式;")
            append("\n✅ 字幕内词典查词;")
            append("\n✅ 跳过背景音及静音字幕;")
            append("\n✅ 单句循环播放;")
            append("\n✅ 导出字幕;")
            // The line about Pro-only resources appears only when the app config's showProOnly is
            // true; a missing config leaves the line out.
            if ((AppConfigManager.getAppConfig()?.androidAppConfig?.showProOnly).isTrue()) {
                append("\n✅ 访问Pro专享资源;")
            }
            append("\n✅ 锁屏界面/通知栏播放控制;")
            append("\n✅ 后续还有更多针对Pro版添加的高级功能")
        }.toString()
    }

    /**
     * Refreshes Pro status first and loads products only from inside the callback, so the expiry
     * label is set before the list request starts. Products load whether the refresh succeeds or
     * fails.
     */
    override fun onFirstResume() {
        super.onFirstResume()
        showLoading("")
        VipManager.refreshVipInfo(
            getAppType(),
            object : HttpResult<VipUser?> {
                override fun onSuccess(result: VipUser?) {
                    dismissLoading()
                    if (AccountManager.account != null) {
                        val expireDate =
                            VipNative.getVipExpireDate(
                                this@BuyVipActivity,
                                getAppType()
                            )
                        // There are three states. Active Pro shows the end date, or a permanent
                        // marker, in green. A non-positive expiry hides the label, and a past
                        // expiry shows when Pro ended, in yellow. Signed-out users never see the
                        // label.
                        if (VipNative.isVip(this@BuyVipActivity, getAppType())) {
                            binding.tvExpiredTime.visibility = View.VISIBLE
                            val timeStr =
                                if (
                                    VipNative.isVipValidPermanently(
                                        this@BuyVipActivity,
                                        expireDate
                                    )
                                ) {
                                    "永久"
                                } else {
                                    DateFormatUtil.formatUtcTime(
                                        expireDate,
                                        DateFormatUtil.dateTimeFormat,
                                        DateFormatUtil.TimeZoneDefault, ""
                                    )
                                }
                            binding.tvExpiredTime.text = "Pro版有效期至$timeStr"
                            binding.tvExpiredTime.setTextColor(resources.getColor(R.color.light_green2))
                        } else if (expireDate <= 0L) {
                            binding.tvExpiredTime.visibility = View.GONE
                        } else {
                            binding.tvExpiredTime.visibility = View.VISIBLE
                            binding.tvExpiredTime.text = "Pro版已失效于" + DateFormatUtil.formatUtcTime(
                                expireDate,
                                DateFormatUtil.dateTimeFormat,
                                DateFormatUtil.TimeZoneDefault, ""
                            )
                            binding.tvExpiredTime.setTextColor(resources.getColor(R.color.app_light_yellow))
                        }
                    } else {
                        binding.tvExpiredTime.visibility = View.GONE
                    }
                    loadProducts()
                }

                override fun onFail(error: String?, e: Exception?) {
                    dismissLoading()
                    loadProducts()
                }

            }
        )
    }

    /**
     * Handles EventWeixinPayResult on the main thread. It removes the spinner left up by
     * buyFromApp and, on success, starts the same server check as the Alipay path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventWeixinPayResult) {
        dismissLoading()
        if (event.isSuccess) {
            buySuccess()
        } else {
            AppToast.makeText(getActivity(), "支付失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A changed sale code affects both the label and each card's price, so both are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSaleCodeChanged) {
        updateSaleCode()
        adapter.notifyDataSetChanged()
    }
}
