/*
 * Builds RecyclerView rows for a list of products, showing each product's first image and name and
 * reporting taps to an IProductListListener by position. The RecyclerView stored on attach lets
 * getItemViewType pick a grid or list row from the current layout manager. onCreateViewHolder then
 * inflates the matching layout. Both row types share one view holder, so binding is the same for
 * either layout.
 */
package com.app.quantum.ui.homelist.productlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.Product
import com.app.quantum.utils.ImageUtils

class ProductListAdapter(val productsList: List<Product>, val listener: IProductListListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ROW_TYPE_PRODUCT_GRID = 1
        private const val ROW_TYPE_PRODUCT_LIST = 2
    }

    /**
     * Set only in onAttachedToRecyclerView and read by getItemViewType, so the adapter must be
     * attached before view types are requested.
     */
    private lateinit var mRecyclerView: RecyclerView

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            // When productImages is null or empty, no image load runs and the ImageView keeps
            // whatever it already shows.
            if (!productsList[position].productImages.isNullOrEmpty()) {
                ImageUtils.loadImage(
                    productsList[position].productImages?.get(0),
                    itemView.findViewById<ImageView>(R.id.iv_product),
                    0
                )
            }

            itemView.findViewById<TextView>(R.id.tv_product_name).text = productsList[position].productName

            itemView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The listener receives the position captured when this row was bound.
                        listener.onItemClick(position)
                    }
                })
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProductViewHolder).bindView(position)
    }

    override fun getItemCount(): Int {
        return productsList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    // Row layout follows the RecyclerView's current layout manager.
    override fun getItemViewType(position: Int): Int {
        // A GridLayoutManager yields 1, and any other manager, such as a LinearLayoutManager,
        // yields 2.
        return if (mRecyclerView.layoutManager is GridLayoutManager) ROW_TYPE_PRODUCT_GRID else ROW_TYPE_PRODUCT_LIST
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType returns only 1 or 2, so one branch below always assigns this before it
        // is returned.
        lateinit var viewholder: RecyclerView.ViewHolder
        when (viewType) {
            ROW_TYPE_PRODUCT_GRID -> {
                viewholder = ProductViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_product_grid, parent, false)
                )
            }

            ROW_TYPE_PRODUCT_LIST -> {
                viewholder = ProductViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_product_list, parent, false)
                )
            }
        }
        return viewholder
    }

    interface IProductListListener {
        fun onItemClick(position: Int)
    }
}
