/*
 * Builds the screen in code with no layout file: a centred vertical column of icon, app label and
 * a version line.
 */
package com.evraria.lib_base.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * 关于我们: the app's icon, name and version name, read from the package.
 */
class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Flags 0 asks for no extra package data; only versionName is used, after the 版本 prefix,
        // so 1.2.0 shows as 版本 1.2.0.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Icon and label come from applicationInfo, so they are the app's, not this
            // activity's.
            addView(ImageView(context).apply { setImageDrawable(applicationInfo.loadIcon(packageManager)) })
            addView(TextView(context).apply { text = applicationInfo.loadLabel(packageManager) })
            addView(TextView(context).apply { text = "版本 $version" })
        })
    }
}
