/*
 * Binds a list of product resources into rows that each show a folder icon and a name. The
 * RecyclerView inflates item_product_resources for each holder and calls bindView with the row
 * position. A tap reports that position through IProductResources, and the caller looks up the
 * matching entry in its own list.
 */
package com.app.quantum.ui.productdetails.resources

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ProductResources
import com.app.quantum.utils.ImageUtils

class ProductResourcesAdapter(
    var prodcutResourceList: List<ProductResources>,
    var listener: IProductResources
) : RecyclerView.Adapter<ProductResourcesAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bindView(position)

    override fun getItemCount(): Int = prodcutResourceList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_resources, parent, false)
        )

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // The position is captured when the row is bound, so a tap reports the index as of the
            // last bind.
            itemView.setOnClickListener {
                listener.onProductResourcesClick(position)
            }

            // Resource Image
            val folderIcon = prodcutResourceList[position].folderIcon
            // A null or empty icon skips loading and leaves the image view as it is.
            if (!folderIcon.isNullOrEmpty()) {
                val imgView = itemView.findViewById<ImageView>(R.id.iv_resource)
                ImageUtils.loadImage(folderIcon, imgView, 0)
            }

            // Resource Name
            itemView.findViewById<TextView>(R.id.tv_resource_name).text =
                prodcutResourceList[position].name
        }
    }

    interface IProductResources {
        fun onProductResourcesClick(position: Int)
    }

}
