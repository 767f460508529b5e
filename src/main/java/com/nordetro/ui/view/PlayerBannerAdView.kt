/*
 * Ad banner made of an image over a text line. It stays hidden until showPlayerBannerAd gets an
 * ad. The image height scales with the screen width, and tapping the image passes the ad to
 * PlayerBannerAdManager.handleLink.
 */
package com.nordetro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.nordetro.R
import com.nordetro.logic.PlayerBannerAdManager
import com.nordetro.model.PlayerBannerAd

class PlayerBannerAdView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.view_player_banner_ad, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        adImage = findViewById(R.id.ivImage)
        adText = findViewById(R.id.tvText)
        // The banner stays hidden until an ad is shown.
        visibility = View.GONE

        // image height is 40% of the screen width
        val layoutParams = adImage.layoutParams
        if (layoutParams != null) {
            // For example, a 1080 px wide screen gives a 432 px image height. This is skipped if
            // the inflated image has no layout params.
            layoutParams.height = (context.resources.displayMetrics.widthPixels * 0.4F).toInt()
            adImage.layoutParams = layoutParams
        }
    }

    /**
     * Both fields are assigned in the constructor, after the layout is inflated.
     */
    private val adImage : ImageView
    private val adText : TextView

    fun showPlayerBannerAd(ad: PlayerBannerAd) {

        visibility = View.VISIBLE
        adText.text = ad.text
        Glide.with(this)
            .asDrawable()
            .load(ad.imageUrl)
            .into(adImage)

        // The listener is replaced on each call, so a tap always acts on the last ad shown.
        adImage.setOnClickListener {
            PlayerBannerAdManager.handleLink(ad)
        }
    }
}
