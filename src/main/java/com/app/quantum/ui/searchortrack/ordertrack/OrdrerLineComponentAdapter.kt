/*
 * Shows a list of order-line components as rows with item number, quantity and description. Each
 * tap is reported to IComponentListener with the row position and item number. The list is fixed
 * at construction and is never changed by the adapter.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.ordertrack.ComponentsItem
import com.app.quantum.utils.ResourceUtils
import kotlinx.android.synthetic.main.item_component.view.*

class OrdrerLineComponentAdapter(private val itemList: List<ComponentsItem>, var listener: IComponentListener) :
    RecyclerView.Adapter<OrdrerLineComponentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_component, parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val componentsItem = itemList[position]
        holder.itemView.tv_order_number.text = componentsItem.itemNumber
        // The localized quantity label and the value are joined by one space.
        holder.itemView.tv_quantity.text =
            ResourceUtils.getInstance().getString(R.string.quantity) + " " + componentsItem.quantity
        holder.itemView.tv_name.text = componentsItem.description
        // A fresh listener is set on every bind, so a recycled row reports only its current item.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A null itemNumber is passed on as an empty string, and position is the value
                // captured at bind time.
                listener.onItemClick(position, componentsItem.itemNumber ?: "")
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface IComponentListener {
        fun onItemClick(position: Int, itemNumber: String)
    }
}
