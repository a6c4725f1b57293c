/*
 * Screen whose one text view, when tapped, asks for camera and all-files storage access through
 * requestPermission and closes itself in that call's trailing callback.
 */
package com.evraria.module_main.activity

import android.Manifest
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.databinding.ActivityFeatureNullBinding
import com.evraria.module_permission.requestPermission

class FeatureNullActivity : BaseViewModelActivity<ActivityFeatureNullBinding, BaseViewModel>() {


    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override fun createViewBinding(): ActivityFeatureNullBinding =
        ActivityFeatureNullBinding.inflate(layoutInflater)

    override fun initView() {
        binding.text.setOnClickListener {
            requestPermission(mutableListOf<Pair<String, String>>().apply {
                // Each pair holds a permission name and an empty second string.
                add(Pair(Manifest.permission.CAMERA, ""))
                add(Pair(Manifest.permission.MANAGE_EXTERNAL_STORAGE, ""))
            }) {
                // The screen finishes only when requestPermission invokes this lambda.
                finish()
            }
        }
    }


}
