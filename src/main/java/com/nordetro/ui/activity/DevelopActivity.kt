/*
 * Provides a developer screen with four tools: a switch that turns log recording on or off, a
 * button that opens the log directory in FileListShareActivity, a button that throws an exception
 * to test crash handling, and a dialog showing build and channel details.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.widget.CompoundButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.R
import com.nordetro.databinding.ActivityDevelopBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.util.ChannelUtil
import com.jallarix.common.util.LogRecorder
import app.translation.showStyledDialog
import app.util2.ClientInfo

class DevelopActivity : NordetroBaseActivity() {
    private lateinit var binding: ActivityDevelopBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDevelopBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        addTitleBackButton()
        setTitle("测试模式")

        // The initial state is set before the listener is attached, so this assignment does not
        // call onRecordLogToggled.
        binding.switchRecordLog.isChecked = LogRecorder.isRecordOn()
        binding.switchRecordLog.setOnCheckedChangeListener(this::onRecordLogToggled)
        binding.btnRecordLog.setOnClickListener {
            FileListShareActivity.launch(this@DevelopActivity, LogRecorder.logDir)
        }
        // The exception is thrown uncaught on the main thread, so it goes to whatever crash
        // handling the process has.
        binding.btnException.setOnClickListener { throw RuntimeException("test exception") }
        binding.btnAppInfo.setOnClickListener {
            val sb = StringBuilder()
            // The flavor and debug values are fixed text here; only the channel is read at
            // runtime.
            sb.append("flavor=jallarix, channel=${ChannelUtil.appChannel}, debug=false")
            sb.append('\n')
            sb.append("tbsPkg=${ClientInfo.getTbsPkg()}")
            sb.append('\n')
            sb.append("sw_dimen_from=${getString(R.string.sw_dimen_from)}")
            sb.append('\n')

            // The message has one line per entry, each ending in a newline.
            MaterialAlertDialogBuilder(getActivity())
                .setTitle("应用信息")
                .setMessage(sb.toString())
                .showStyledDialog()
        }
    }

    /**
     * Changes only the recording flag; logs already written in LogRecorder.logDir are kept.
     */
    private fun onRecordLogToggled(buttonView: CompoundButton, isChecked: Boolean) {
        LogRecorder.setRecordOn(isChecked)
    }
}
