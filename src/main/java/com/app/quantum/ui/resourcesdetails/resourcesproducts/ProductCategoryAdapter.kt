/*
 * Lists category names as selectable chips and reports taps back by position. Each row's look
 * comes from the isSelect flag on its CategoryList entry. A selected row gets an orange rounded
 * background with white text; any other row gets a grey border with black text. The adapter never
 * changes isSelect itself and only passes the tapped position to ICategorySelectListener. The
 * listener must therefore update the flags and refresh the adapter before a new selection shows.
 */
package com.app.quantum.ui.resourcesdetails.resourcesproducts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.CategoryList
import com.app.quantum.utils.ResourceUtils

class ProductCategoryAdapter(val categoryList: List<CategoryList>,
                             val listener: ProductCategoryAdapter.ICategorySelectListener
):RecyclerView.Adapter<ProductCategoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_filter_category,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int){
            itemView.findViewById<TextView>(R.id.tv_category).text=categoryList[position].name

            // Both branches set the background and the text colour, so a recycled row never keeps
            // the look of the other state.
            if (categoryList[position].isSelect) {
                itemView.findViewById<TextView>(R.id.tv_category).setBackgroundResource(R.drawable.shape_round_5dp_corner_orange)
                itemView.findViewById<TextView>(R.id.tv_category).setTextColor(ResourceUtils.getInstance().getColor(android.R.color.white))
            }else{
                itemView.findViewById<TextView>(R.id.tv_category).setBackgroundResource(R.drawable.shape_round_5dp_corner_grey_border)
                itemView.findViewById<TextView>(R.id.tv_category).setTextColor(ResourceUtils.getInstance().getColor(R.color.colorBlackText))
            }

            // The position is captured at bind time and is the index into categoryList that the
            // listener receives.
            itemView.findViewById<TextView>(R.id.tv_category).setOnClickListener {
                listener.onCategorySelect(position)
            }
        }
    }


    /**
     * Implemented by the screen that owns the category list; it is called with the tapped row's
     * index.
     */
    interface ICategorySelectListener{
        fun onCategorySelect(position: Int)
    }
}
