// Stand-in for a small RecyclerView adapter library (not served): holds one inflated item.
package com.zhy.adapter.recyclerview.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setText(viewId: Int, text: String?): ViewHolder {
        itemView.findViewById<TextView>(viewId).text = text
        return this
    }
}
