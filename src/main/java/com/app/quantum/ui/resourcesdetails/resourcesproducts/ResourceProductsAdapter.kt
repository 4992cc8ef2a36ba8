/*
 * Shows a paged list of products with a trailing loader row while more items are fetched.
 * showProgress appends an empty ResourcesProduct and sets mIsLoaderVisible. While that flag is
 * set, getItemViewType draws any row with a null name as the loader. removeProgress drops the last
 * row only if its name is null. showProgress and removeProgress should therefore be paired around
 * a fetch, with the loader removed before new products are appended; otherwise the placeholder is
 * no longer last and stays in the list. Product rows show their first image and name and forward
 * taps to IResourceProductListener by position.
 */
package com.app.quantum.ui.resourcesdetails.resourcesproducts

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ResourcesProduct
import com.app.quantum.utils.ImageUtils
import com.bumptech.glide.Glide

class ResourceProductsAdapter(
    private var listener: ResourceProductsAdapter.IResourceProductListener,
    val resourceProductList: MutableList<ResourcesProduct>
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ROW_TYPE_PRODUCT_LIST = 1
        private const val ROW_TYPE_LOADER     = 2
    }

    /**
     * True between showProgress and removeProgress; while it is false, a row with a null name is
     * still drawn as a product.
     */
    private var mIsLoaderVisible = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // It is lateinit because each of the two known view types assigns it in the when; any
        // other type leaves it unset, and the return then throws.
        lateinit var viewholder: RecyclerView.ViewHolder
        when (viewType) {
            ROW_TYPE_PRODUCT_LIST -> {
                val view=LayoutInflater.from(parent.context).inflate(R.layout.item_product_list,parent,false)
                viewholder = ResourceProductViewHolder(view)
            }
            ROW_TYPE_LOADER -> {
                val view=LayoutInflater.from(parent.context).inflate(R.layout.item_progress,parent,false)
                viewholder = ProgressViewHolder(view)
            }
        }
        return viewholder
    }
    override fun getItemViewType(position: Int): Int {
        // Placeholder rows without a product name show the loader while it is visible
        return if (mIsLoaderVisible && resourceProductList[position].productName==null) {
            ROW_TYPE_LOADER
        } else {
            ROW_TYPE_PRODUCT_LIST
        }
    }
    fun showProgress() {
        mIsLoaderVisible = true
        resourceProductList.add(ResourcesProduct())
        // The placeholder is appended, so its index is size - 1 after the add. For example, 10
        // products become 11 rows, with the loader at index 10.
        notifyItemInserted(resourceProductList.size - 1)
    }
    fun removeProgress() {
        Log.d("debug3",resourceProductList.size.toString())
        if (resourceProductList.size> 0) {
            // Only a last row with a null name counts as the placeholder, so a call while no
            // loader shows leaves real products alone. An empty list is skipped by the size check
            // above.
            if (resourceProductList[resourceProductList.size - 1].productName==null) {
                mIsLoaderVisible = false
                val position = resourceProductList.size - 1
                resourceProductList.removeAt(position)
                Log.d("debug4",resourceProductList.size.toString())
                notifyItemRemoved(position)
            }
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ResourceProductViewHolder)
            holder.bindView(position)
        else{
            // Loader rows carry no product data, so nothing is bound to them.
            if (holder is ProgressViewHolder){

            }
        }
    }

    override fun getItemCount(): Int {
        return resourceProductList.size
    }

    inner class ResourceProductViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int){

            if (!resourceProductList[position].media.isNullOrEmpty()) {
                // Only the first media entry is used as the product image.
                ImageUtils.loadImage(resourceProductList[position].media?.get(0),itemView.findViewById<ImageView>(R.id.iv_product),0)
            } else {
                // Clearing the image when there is no media stops a recycled row from keeping the
                // previous product's picture.
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.iv_product))
            }
            itemView.findViewById<TextView>(R.id.tv_product_name).text=resourceProductList[position].productName

            // The position is captured at bind time and is the index into resourceProductList that
            // the listener receives.
            itemView.setOnClickListener {
                listener.onProductClick(position)
            }
        }
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface IResourceProductListener{
        fun onProductClick(position: Int)
    }
}
