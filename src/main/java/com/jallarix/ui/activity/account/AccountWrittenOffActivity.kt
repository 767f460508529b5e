/*
 * Walks the user through deleting their account on three screens: an introduction, a confirmation
 * warning and a completion page, with one layout visible at a time. Confirming marks the account
 * as deleted on its LeanCloud _User record. Only after that save succeeds does the app log out
 * locally and move to the final screen. If the save fails, the user stays on the confirmation
 * screen and can try again.
 */
package com.jallarix.ui.activity.account

import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.leancloud.LCObject
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.R
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import app.databinding.AccountWrittenOffBinding
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import toast.ToastHelper
import app.util2.ClientInfo
import app.util2.DateFormatUtil
import java.util.TimeZone

class AccountWrittenOffActivity : BaseActivity() {
    lateinit var binding: AccountWrittenOffBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AccountWrittenOffBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        addTitleBackButton()

        setTitle("")
        showStep1()

        // 申请注销
        binding.requestLogOffButton.setOnClickListener(fun(v: View) {
            showStep2()
        })

        // 确认注销
        binding.confirmLogOffButton.setOnClickListener(fun(v: View) {
            // Both checks return before any request is sent, which leaves the user on step two.
            if (!NetworkUtil.isNetworkUsable()) {
                ToastHelper.makeText(this, "", Toast.LENGTH_LONG).show()
                return
            }

            val account = AccountManager.account
            if (account == null) {
                ToastHelper.makeText(this, "", Toast.LENGTH_LONG).show()
                return
            }

            // The UserProfile field is replaced with a JSON string that holds only the deleted
            // flag and the modification time.
            val profile = JSONObject()
            profile.put("deleted", true)
            val now = System.currentTimeMillis()
            profile.put("ModifyDate", DateFormatUtil.formatUtcTime(now, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault(), ""))
            // createWithoutData refers to the existing user by objectId without fetching the
            // record first.
            val user = LCObject.createWithoutData("_User", account.objectId)
            user.put("UserProfile", profile.toString())

            showLoading("")
            user.saveInBackground().subscribe(object : Observer<LCObject> {
                override fun onSubscribe(disposable: Disposable) {
                }

                override fun onNext(accountObject: LCObject) {
                    dismissLoading()
                    // Logout happens only after the server has accepted the change, so a failed
                    // save keeps the session for a retry.
                    AccountManager.logout()
                    LogRecorder.recordAsync("Common", "")
                    showStep3()
                }

                override fun onError(throwable: Throwable) {
                    dismissLoading()
                    ToastHelper.makeText(this@AccountWrittenOffActivity, "").show()
                }

                override fun onComplete() {
                    dismissLoading()
                }
            })
        })

        // 完成
        binding.finishButton.setOnClickListener(fun(v: View) {
            finish()
        })

        // The description string has an {app} placeholder, which is filled with the current app
        // name.
        binding.writtenOffDescText.text = resources.getString(R.string.account_written_off_description).replace("{app}", ClientInfo.getAppName())

    }

    /**
     * Each step method sets all three layouts, so exactly one is visible whatever step was showing
     * before.
     */
    private fun showStep1() {
        binding.step1Layout.visibility = View.VISIBLE
        binding.step2Layout.visibility = View.GONE
        binding.step3Layout.visibility = View.GONE
        setTitle("")
    }

    private fun showStep2() {
        binding.step1Layout.visibility = View.GONE
        binding.step2Layout.visibility = View.VISIBLE
        binding.step3Layout.visibility = View.GONE
        setTitle("确认注销重要提醒")
    }

    private fun showStep3() {
        binding.step1Layout.visibility = View.GONE
        binding.step2Layout.visibility = View.GONE
        binding.step3Layout.visibility = View.VISIBLE
        setTitle("")
    }
}
