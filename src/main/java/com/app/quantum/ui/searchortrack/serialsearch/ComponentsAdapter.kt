/*
 * Shows a list of Child entries in a RecyclerView, one row per entry with its item number,
 * description and quantity after a localized label. onCreateViewHolder inflates the row layout and
 * onBindViewHolder passes the position to ViewHolder.bindView. bindView reads the shared mList on
 * each bind and sends row taps to the IComponentListener.
 */
package com.app.quantum.ui.searchortrack.serialsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.serialsearch.Child
import com.app.quantum.utils.ResourceUtils

class ComponentsAdapter(
    var mList: MutableList<Child>?,
    var listener: IComponentListener
) : RecyclerView.Adapter<ComponentsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each bind sets a new click listener, so a recycled row reports the position and item
         * number it was last bound to.
         */
        fun bindView(position: Int) {

            itemView.setOnClickListener {
                listener.onItemClick(position, mList?.get(position)?.itemNumber)
            }

            itemView.findViewById<TextView>(R.id.tv_order_number)
                .text = mList?.get(position)?.itemNumber
            itemView.findViewById<TextView>(R.id.tv_name).text = mList?.get(position)?.description
            itemView.findViewById<TextView>(R.id.tv_quantity).text =
                ResourceUtils.getInstance().getString(R.string.quantity) + " " + mList?.get(position)
                    ?.quantity
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return mList?.size!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_components, parent, false)
        return ViewHolder(itemView)
    }

    interface IComponentListener {
        fun onItemClick(position: Int, itemNumber: String?)
    }
}
