/*
 * Routes RecyclerView's calls to the subclass, which builds and fills the rows. The holder keeps
 * each row's binding, so bindView gets the same binding back on every rebind. getItemCount reads
 * data.size on each call, so changes to the list appear only after the usual notify calls.
 */
package com.evraria.lib_base.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A RecyclerView adapter over the given list; each row's binding comes from getViewBinding and is
 * filled by bindView.
 */
abstract class BaseRvAdapter(val data: MutableList<out Any?>) : RecyclerView.Adapter<BaseRvAdapter.ViewHolder>() {

    /**
     * This has no default value, so it must be assigned before anything reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mItemClickListener: OnItemClickListener

    /**
     * As a fun interface it can be created from a lambda, as MainHomeActivity does.
     */
    fun interface OnItemClickListener {
        fun itemClick(view: View, position: Int, data: Any?)
    }

    class ViewHolder(val viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root)

    abstract fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): ViewBinding

    abstract fun bindView(viewBinding: ViewBinding, data: Any?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(getViewBinding(viewType, LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        bindView(holder.viewBinding, data[position], position)

    override fun getItemCount() = data.size
}
