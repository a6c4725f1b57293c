// Stand-in for the ad wrapper (CSJ / GroMore feed ads): the ad service is not rebuilt here. It fills
// the slot with one plain placeholder view, tagged "ad", in place of what the slot held.
package com.pangolin.lib_gromore_ad.config

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

object CSJAdMangeHolder {

    fun loadInformationFlowAd(activity: Activity, container: ViewGroup, tag: String) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            this.tag = "ad"
            text = "广告 $tag"
            gravity = Gravity.CENTER
            setPadding(0, 48, 0, 48)
            setBackgroundColor(Color.LTGRAY)
        })
    }
}
