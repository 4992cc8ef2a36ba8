/*
 * Shows product search results as rows with an image and a product name. Taps are sent to
 * IProductListener as the adapter position. The adapter only reads the list and uses a single view
 * type.
 */
package com.app.quantum.ui.searchortrack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ProductDataItem
import com.app.quantum.utils.ImageUtils

class ProductsAdapter(
    private val itemList: List<ProductDataItem>,
    val listener: IProductListener
) : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

    interface IProductListener {
        fun onProductClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the first image's mediaFile is loaded. When there are no images, no load call is
        // made, and the image view is left as it was.
        if (itemList[position].productImages != null && itemList[position].productImages!!.isNotEmpty()) {
            ImageUtils.loadImage(
                itemList[position].productImages?.get(0)?.mediaFile,
                holder.itemView.findViewById(R.id.iv_doc_type),
                0
            )
        }
        holder.itemView.findViewById<TextView>(R.id.tv_doc_name).text =
            itemList[position].productName

        // The listener captures the position at bind time. A rebind replaces the listener with one
        // that holds the new position.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
               listener.onProductClick(position)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
