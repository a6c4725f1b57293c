/*
 * Shows a two-column grid of tool tiles and a link to the Mine screen. Tiles 0 and 2 open the
 * picture picker, store the first picked item in SelectedImageManager and start an editor on its
 * file. Any other tile opens FeatureNullActivity.
 */
package com.evraria.module_main.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.lib_base.utils.selectNoCropPicture
import com.evraria.lib_base.utils.selectPicture
import com.evraria.module_main.adapter.MainHomeToolAdapter
import com.evraria.module_main.databinding.ActivityMainHomeBinding
import com.filter.camerafilter.mgr.SelectedImageManager
import com.xinlan.imageeditlibrary.ui.ImageCuttingActivity
import com.xinlan.imageeditlibrary.ui.ImageFilterActivity

/**
 * 首页: the tool tiles and the entry to 我的.
 */
class MainHomeActivity : BaseViewModelActivity<ActivityMainHomeBinding, BaseViewModel>() {

    override fun createViewBinding() = ActivityMainHomeBinding.inflate(layoutInflater)

    override fun createViewModel() = BaseViewModel()

    override fun initView() {
        // setOnFastClickListener drops a second tap within its interval, so a double tap starts
        // one screen.
        binding.tvMine.setOnFastClickListener { startActivity(Intent(this, MainMineActivity::class.java)) }
        val adapter = MainHomeToolAdapter()
        // Only the position decides the action; the view and the row data are ignored.
        adapter.mItemClickListener = BaseRvAdapter.OnItemClickListener { _, position, _ ->
            when (position) {
                // Tile 0 gives the filter screen it[0].cutPath, while tile 2 skips cropping and
                // gives the cutting screen it[0].realPath.
                0 -> selectPicture({
                    SelectedImageManager.selectedLocalMedia = it[0]
                    ImageFilterActivity.start(this, it[0].cutPath)
                })
                2 -> selectNoCropPicture({
                    SelectedImageManager.selectedLocalMedia = it[0]
                    ImageCuttingActivity.start(this, it[0].realPath)
                })
                else -> startActivity(Intent(this, FeatureNullActivity::class.java))
            }
        }
        // With span count 2 the tiles go two per row, so position 2 is the first tile of the
        // second row.
        binding.rvTool.layoutManager = GridLayoutManager(this, 2)
        binding.rvTool.adapter = adapter
    }
}
