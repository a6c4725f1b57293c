package com.evraria.lib_base.constants

/**
 * Constants only; the privacy page loads from the app's own assets.
 */
object AppConfigInfo {
    /** 用户协议与隐私政策, shipped in assets. */
    const val APP_PRIVACY_URL = "file:///android_asset/privacy.html"
}
