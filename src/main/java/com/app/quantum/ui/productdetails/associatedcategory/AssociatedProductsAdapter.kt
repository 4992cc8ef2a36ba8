/*
 * Binds a grid of associated products, where each row shows the first product image and the
 * product name. Rows read associatedProductsList at bind time, so a change the owner makes to that
 * list shows up only after it notifies the adapter. A tap on a row passes the bound position to
 * IAssociatedProductListener, which the owner maps back to a product.
 */
package com.app.quantum.ui.productdetails.associatedcategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.AssociatedProductsDataModel
import com.app.quantum.utils.ImageUtils
import com.bumptech.glide.Glide

/**
 * associatedProductsList holds whatever list the caller passed, and the fragment passes its own
 * mutable list, so edits made there are read here.
 */
class AssociatedProductsAdapter(
    var associatedProductsList: List<AssociatedProductsDataModel>,
    val listener: IAssociatedProductListener,
) :
    RecyclerView.Adapter<AssociatedProductsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            val productImages = associatedProductsList[position].productImages
            // Only the first image is shown. With a null or empty image list, nothing is loaded
            // and the picture (or load) of the row's earlier product is cleared.
            if (productImages.isNullOrEmpty().not()) {
                ImageUtils.loadImage(productImages?.get(0),
                    itemView.findViewById<ImageView>(R.id.iv_product),
                    0)
            } else {
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.iv_product))
            }

            itemView.findViewById<TextView>(R.id.tv_product_name).text =
                associatedProductsList[position].productName

            // The position is captured when the row is bound, so the listener gets the index into
            // associatedProductsList as of that bind.
            itemView.setOnClickListener {
                listener.onProductClick(position)
            }
        }
    }

    interface IAssociatedProductListener {
        fun onProductClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_associated_category, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return associatedProductsList.size
    }


}
