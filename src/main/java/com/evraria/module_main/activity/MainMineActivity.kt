/*
 * Settings-style screen whose five rows all send taps to one onClick handler. The feedback and
 * about rows open their screens, and the agreement row opens the privacy URL in BrowserActivity.
 * The clear-cache row shows a loading dialog, then a toast after a fixed delay, and the contact
 * row does nothing. Each onResume reloads the information-flow ad into flBannerAd.
 */
package com.evraria.module_main.activity

import android.content.Intent
import android.view.View
import com.evraria.lib_base.constants.AppConfigInfo
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.ui.AboutUsActivity
import com.evraria.lib_base.ui.BrowserActivity
import com.evraria.lib_base.ui.FeedBackActivity
import com.evraria.module_main.R
import com.evraria.module_main.databinding.FragmentMainMineBinding
import com.blankj.utilcode.util.ToastUtils
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder

/**
 * Description: 我的
 */
class MainMineActivity : BaseViewModelActivity<FragmentMainMineBinding, BaseViewModel>(), View.OnClickListener  {


    override fun createViewBinding(): FragmentMainMineBinding {
        return FragmentMainMineBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel = BaseViewModel()


    /**
     * The activity itself is the shared listener, so onClick must branch on the clicked view's id.
     */
    override fun initView() {
        binding.run {
            stUserFeedBack.setOnClickListener(this@MainMineActivity)
            stClearCache.setOnClickListener(this@MainMineActivity)
            stAboutUs.setOnClickListener(this@MainMineActivity)
            stContactServer.setOnClickListener(this@MainMineActivity)
            stAllAgreement.setOnClickListener(this@MainMineActivity)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.stUserFeedBack) {
            startActivity(Intent(this, FeedBackActivity::class.java))
        } else if (v.id == R.id.stClearCache) {
            showLoadingDialog("清理中...")
            // The dialog stays up for 1500 ms; postDelayed on the row then hides it and shows the
            // toast on the main thread, with no deletion done in this branch.
            binding.stClearCache.postDelayed({
                hideLoadingDialog()
                ToastUtils.showShort("清理成功")
            }, 1500)
        } else if (v.id == R.id.stAboutUs) {
            startActivity(Intent(this, AboutUsActivity::class.java))
        } else if (v.id == R.id.stContactServer) {
        } else if (v.id == R.id.stAllAgreement) {
            BrowserActivity.start(this, AppConfigInfo.APP_PRIVACY_URL, true)
        }
    }



    /**
     * This runs on the first resume after creation and on every return to the foreground, so the
     * ad is requested again each time.
     */
    override fun onResume() {
        super.onResume()
        // 信息流广告刷新
        CSJAdMangeHolder.loadInformationFlowAd(
            this,
            binding.flBannerAd,
            "MainMineFragment"
        )
    }


}
