/*
 * Shows the recommender recruitment screen, with the info text optionally taken from the remote
 * app config.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import com.nordetro.databinding.ActivityBecomeRecommenderBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.jallarix.model.JallarixAppConfig
import app.net.AppConfigManager

class BecomeRecommenderActivity : NordetroBaseActivity() {
    private lateinit var binding: ActivityBecomeRecommenderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBecomeRecommenderBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        addTitleBackButton()
        setTitle("推荐官招募")

        // The message is read from the channelComm section under "promotAppMsg". If the config is
        // null or the message is blank, the text from the layout stays.
        AppConfigManager.getAppConfig()?.let {
            val promotAppMsg = it.getString(JallarixAppConfig.channelComm, "promotAppMsg")
            if (!promotAppMsg.isNullOrBlank()) {
                binding.tvInfo.text = promotAppMsg
            }
        }
    }
}
