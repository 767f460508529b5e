/*
 * Fullscreen consent dialog that shows a scrollable notice naming the app, with two tappable
 * colored links to the privacy and user service URLs. The layout is inflated in onCreate, and
 * initViews then wires the buttons and builds the text. Agreeing stores the consent flag and calls
 * the listener's ok; closing calls cancel; both then dismiss.
 */
package com.nordetro.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.View
import androidx.core.content.ContextCompat
import com.nordetro.R
import com.nordetro.databinding.DialogPrivacyPolicyBinding
import com.nordetro.privacyUrl
import com.nordetro.userServiceUrl
import com.nordetro.util.MyURLSpan
import com.nordetro.util.SpUtil
import ui.dialog.FullscreenDialog

/**
 * 用户隐私和使用说明
 */
class PrivacyPolicyDialog(activity: Activity, val listener: ConfirmListener?) :
    FullscreenDialog(activity), View.OnClickListener {
    lateinit var binding: DialogPrivacyPolicyBinding

    private fun initViews() {
        binding.tvConnent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvClose.setOnClickListener(this)
        binding.tvAgree.setOnClickListener(this)
        val titleText = context.resources.getString(R.string.app_name)
        val text =
            "感谢您信任并使用${titleText}。\n在您使用${titleText}服务前，请认真阅读"
        val spannableString = SpannableString("$text《隐私政策》和《用户服务协议》的全部内容，以了解用户权利义务和个人信息处理规则。\n\n")
        // Span offsets follow the literal appended after text: with text length L, the first
        // bracketed title spans L to L+6 (six chars including brackets), the joining char sits at
        // L+6, and the second title spans L+7 to L+15 (eight chars), so editing that literal means
        // updating these numbers.
        spannableString.setSpan(
            MyURLSpan(
                privacyUrl,
                "",
                ContextCompat.getColor(context, R.color.base_green),
                true
            ),
            text.length,
            text.length + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            MyURLSpan(
                userServiceUrl,
                "",
                ContextCompat.getColor(context, R.color.base_green),
                true
            ),
            text.length + 7,
            text.length + 15,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvConnent.setAutoLinkMask(Linkify.ALL)
        // LinkMovementMethod extends the scrolling method, so the text still scrolls while the
        // spans become clickable; it replaces the method set at the top.
        binding.tvConnent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvConnent.text = spannableString
    }

    override fun onClick(v: View?) {
        // Clicks from any other view return early and leave the dialog open.
        when (v?.id) {
            R.id.tvClose -> listener?.cancel()
            R.id.tvAgree -> {
                SpUtil.setAllowPrivacyPolicy(true)
                listener?.ok()
            }
            else -> return
        }
        dismiss()
    }

    interface ConfirmListener {
        fun ok()
        fun cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
    }
}
