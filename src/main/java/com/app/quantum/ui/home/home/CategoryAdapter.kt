/*
 * Fills item_category rows with each category's image and name, and tells the listener which
 * adapter position was tapped. The adapter holds the list it was given and reads it directly on
 * every bind.
 */
package com.app.quantum.ui.home.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.CategoryList
import com.app.quantum.utils.ImageUtils
import kotlinx.android.synthetic.main.item_category.view.*

class CategoryAdapter(private var categoryList : List<CategoryList>, var listener : IProdcutsListener) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }

    interface IProdcutsListener{
        fun onItemClick(position : Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Reads the category at the bind-time position. A fresh click listener is set on every
         * bind, replacing the one left from the previous row, so a recycled view reports the
         * position of the row it now shows.
         */
        fun bindView(position: Int) {
            ImageUtils.loadImage(categoryList[position].image, itemView.iv_cat, 0)
            itemView.tv_cat_name.text = categoryList[position].name
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener.onItemClick(position)
                }
            })
        }
    }
}
