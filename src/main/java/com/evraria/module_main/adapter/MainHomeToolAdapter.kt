/*
 * Recycler adapter over a fixed list of four tool entries, each pairing a drawable id with a
 * title. BaseRvAdapter inflates rows through getViewBinding and hands each item to the generic
 * bindView. That method casts the item and delegates to the typed overload, which sets the icon
 * and title. It also reports fast clicks to mItemClickListener with the row position and entry.
 */
package com.evraria.module_main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.setOnFastClickListener
import com.evraria.module_main.R
import com.evraria.module_main.databinding.AdapterMainHomeToolBinding

class MainHomeToolAdapter : BaseRvAdapter(
    mutableListOf(
        Pair(R.drawable.icon_main_home_fitle, "风格滤镜"),
        Pair(R.drawable.icon_main_home_music, "音乐相册"),
        Pair(R.drawable.icon_main_home_cut, "自由剪裁"),
        Pair(R.drawable.icon_main_home_bian, "自由编辑")
    )
) {

    override fun bindView(viewBinding: ViewBinding, data: Any?, position: Int) {
        // 不必担心类型转换，这里的viewBinding永远是你在getViewBinding()中返回的实例
        // 不必担心类型转换，传进来的data永远是你传进来的数据类型
        bindView(
            viewBinding as AdapterMainHomeToolBinding,
            data as Pair<Int, String>,
            position
        )
    }

    protected fun bindView(
        binding: AdapterMainHomeToolBinding,
        entity: Pair<Int, String>,
        position: Int
    ) {
        binding.ivIcon.setImageResource(entity.first)
        binding.tvTitle.text = entity.second
        binding.root.setOnFastClickListener { mItemClickListener.itemClick(it, position, entity) }
    }


    override fun getViewBinding(
        viewType: Int,
        from: LayoutInflater,
        parent: ViewGroup
    ): AdapterMainHomeToolBinding {
        // Passing false for attachToParent leaves adding the row to the RecyclerView itself.
        return AdapterMainHomeToolBinding.inflate(from, parent, false)
    }

    /**
     * Any two instances compare equal, and hashCode uses only the class, keeping the two
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

}
