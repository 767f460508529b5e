/*
 * Registers a new account by email. A button click checks the email, the password length and the
 * confirmation, showing a toast and stopping at the first failure. It then signs the user up
 * through LeanCloud in the background. On success the returned user becomes an account, is logged
 * in through AccountManager and the screen closes; any failure keeps the screen open with a toast.
 */
package com.nordetro.ui.activity

import android.os.Build
import android.os.Bundle
import android.widget.EditText
import com.allen.library.SuperButton
import com.nordetro.R
import com.nordetro.logic.AccountManager
import com.nordetro.model.Account
import com.nordetro.ui.activity.base.BaseActivity
import com.nordetro.util.RegexpUtil
import cn.leancloud.LCUser as UserBuilder
import toast.ToastHelper as Toaster
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AccountRegistActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.activity_account_regist)
        addTitleBackButton()
        title = "注册"

        findViewById<SuperButton>(R.id.btnRegist).setOnClickListener {
            // Fields are trimmed before any check, so spaces around the input never count toward
            // the email or the password.
            val email = findViewById<EditText>(R.id.etEmail).text.trim().toString()
            if (email.isBlank()){
                Toaster.make(activity, "请输入邮箱").show()
                return@setOnClickListener
            }else{
                if (!RegexpUtil.isEmail(email)){
                    Toaster.make(activity, "请输入正确的邮箱地址").show()
                    return@setOnClickListener
                }
            }

            val password = findViewById<EditText>(R.id.etPassword).text.trim().toString()
            if (password.isBlank()){
                Toaster.make(activity, "请输入密码").show()
                return@setOnClickListener
            }else{
                // Length is measured after trimming, e.g. "  abc12  " counts as 5 characters and
                // is rejected.
                if(password.length < 6){
                    Toaster.make(activity, "请至少输入6位密码").show()
                    return@setOnClickListener
                }
            }

            val passwordConfirm = findViewById<EditText>(R.id.etPasswordConfirm).text.trim().toString()
            // The confirmation is trimmed the same way, so it only has to match the trimmed
            // password.
            if (password != passwordConfirm){
                Toaster.make(activity, "2次输入的密码不一致").show()
                return@setOnClickListener
            }
            
            val builder = UserBuilder()
            // The email serves as both the username and the email of the new user.
            builder.username = email
            builder.password = password
            builder.setEmail(email)
            builder.put("clientType", "android")//注册设备类型
            builder.put("device", Build.MANUFACTURER + '-' + Build.MODEL)//注册设备
            // The loading dialog is dismissed only in onNext and onError; onComplete leaves it
            // alone.
            showLoading("")
            builder.signUpInBackground().subscribe(object : Observer<UserBuilder> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(user: UserBuilder) {
                    dismissLoading()

                    val account = Account.fromAVUser(user)
                    // Registration is reported as failed when the conversion gives null or an
                    // account that isValid rejects, even though the sign-up call succeeded.
                    if (account != null && account.isValid()){
                        AccountManager.login(account)
                        finish()
                    }else{
                        Toaster.make(activity, "注册失败").show()
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    Toaster.make(activity, "注册失败:" + e.message).show()
                }
            })

        }
    }
}
