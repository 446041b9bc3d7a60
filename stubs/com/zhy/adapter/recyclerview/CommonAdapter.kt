// Stand-in for a small RecyclerView adapter library (not served): inflates layoutId for each item
// and binds it through convert.
package com.zhy.adapter.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zhy.adapter.recyclerview.base.ViewHolder

abstract class CommonAdapter<T>(private val context: Context?, private val layoutId: Int, private val datas: List<T>) :
    RecyclerView.Adapter<ViewHolder>() {

    abstract fun convert(holder: ViewHolder?, t: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, datas[position], position)

    override fun getItemCount() = datas.size
}
