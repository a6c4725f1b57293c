/*
 * Opens a URL in a WebView under a title line that may be hidden. start writes the url and
 * show_title extras that onCreate reads back, so both sides must keep the same keys. The title
 * line follows each title the page reports.
 */
package com.evraria.lib_base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * A WebView on url, under a title bar that shows the page's title when show_title is set.
 */
class BrowserActivity : AppCompatActivity() {

    companion object {
        /**
         * With showTitle false the title view is GONE but still receives page titles.
         */
        fun start(context: Context, url: String, showTitle: Boolean) {
            context.startActivity(
                Intent(context, BrowserActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("show_title", showTitle)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this).apply {
            setPadding(32, 32, 32, 32)
            // A missing show_title extra reads as false, so the title stays hidden.
            visibility = if (intent.getBooleanExtra("show_title", false)) View.VISIBLE else View.GONE
        }
        val web = WebView(this).apply {
            // This client does nothing but copy each reported page title into the title view.
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, text: String?) {
                    title.text = text
                }
            }
            // orEmpty keeps null from reaching loadUrl when the extra is missing.
            loadUrl(intent.getStringExtra("url").orEmpty())
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // MATCH_PARENT on the second child of the vertical column fills the space below the
            // title.
            addView(web, MATCH_PARENT, MATCH_PARENT)
        })
    }
}
