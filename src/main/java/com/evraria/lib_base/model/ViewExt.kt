package com.evraria.lib_base.model

import android.os.SystemClock
import android.view.View

/**
 * Runs block on a click, ignoring a click that comes within interval ms of the last one it ran.
 */
fun View.setOnFastClickListener(interval: Long = 500, block: (View) -> Unit) {
    // Starting at -interval lets the very first click through, even when elapsedRealtime is still
    // near zero.
    var last = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block(it)
        }
    }
}
