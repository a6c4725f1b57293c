/*
 * Builds the screen in a fixed order in onCreate and offers one progress dialog at a time.
 */
package com.evraria.lib_base.model

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Sets createViewBinding()'s root as the content, keeps createViewModel() and calls initView().
 */
abstract class BaseViewModelActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    private var loadingDialog: ProgressDialog? = null

    abstract fun createViewBinding(): VB

    abstract fun createViewModel(): VM

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs last, so binding and viewModel are both set by then; reading either one
        // sooner throws.
        binding = createViewBinding()
        setContentView(binding.root)
        viewModel = createViewModel()
        initView()
    }

    fun showLoadingDialog(text: String) {
        // Dismissing any dialog still showing means a second call replaces it, and loadingDialog
        // never holds two.
        hideLoadingDialog()
        loadingDialog = ProgressDialog(this).apply {
            setMessage(text)
            // Not cancelable, so back and outside taps leave it up until hideLoadingDialog runs.
            setCancelable(false)
            show()
        }
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
