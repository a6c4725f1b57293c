package com.evraria.module_permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Each registration gets a fresh key so overlapping requests don't collide in the registry.
 */
private var nextKey = 0

/**
 * Runs block at once when every permission (first of each pair; the second is its description) is
 * granted; otherwise asks for the missing ones and runs block once all of them are granted.
 */
fun Context.requestPermission(permissions: MutableList<Pair<String, String>>, block: () -> Unit) {
    val missing = permissions.map { it.first }
        .filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) return block()
    // Declared first so the callback can unregister it; this register form is not tied to a
    // lifecycle.
    var launcher: ActivityResultLauncher<Array<String>>? = null
    // Only a ComponentActivity works here; any other Context throws ClassCastException.
    launcher = (this as ComponentActivity).activityResultRegistry.register(
        "permission#${nextKey++}", ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        launcher?.unregister()
        // An empty result or any denial skips block, and nothing asks again.
        if (result.isNotEmpty() && result.values.all { it }) block()
    }
    launcher.launch(missing.toTypedArray())
}

fun Fragment.requestPermission(permissions: MutableList<Pair<String, String>>, block: () -> Unit) =
    requireActivity().requestPermission(permissions, block)
