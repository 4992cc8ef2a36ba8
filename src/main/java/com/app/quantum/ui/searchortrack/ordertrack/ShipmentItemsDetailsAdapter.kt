/*
 * Binds each line item of a shipment into a row showing the item number, schedule date, first
 * serial number, quantity and invoice number. Row taps go to an IShipmentItemListener along with
 * the row position and the item number. Every field is set again on each bind, so a recycled row
 * does not keep values from the item it showed before.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ordertrack.LinesItem
import com.app.quantum.utils.DateAndTimeUtils

class ShipmentItemsDetailsAdapter(
    private val itemList: List<LinesItem?>,
    var listener: IShipmentItemListener
) :
    RecyclerView.Adapter<ShipmentItemsDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_shipment_items, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry in itemList throws here, even though the list type allows nulls.
        val item = itemList[position]!!
        holder.itemView.findViewById<TextView>(R.id.tv_item_number).text = item.itemNumber

        // Dates arrive as "yyyy-MM-dd" and are shown as "MMM dd, yyyy". A null or blank date
        // leaves the text empty.
        holder.itemView.findViewById<TextView>(R.id.tv_schedule_date).text = ""
        // The reset above is needed because views are recycled; without it, a row with no date
        // would keep the previous item's date.
        item.scheduleDate?.let {
            if (it.isNotEmpty() && it.isNotBlank()) {
                holder.itemView.findViewById<TextView>(R.id.tv_schedule_date).text =
                    DateAndTimeUtils.convertFormatOfDate(
                        false,
                        it,
                        "yyyy-MM-dd",
                        "MMM dd, yyyy"
                    )
            }
        }
        // Only the first serial number is shown. Both branches show or hide the heading and the
        // value together, so a recycled row matches its item.
        if (!item.serialNumbers.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_serial_number).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_serial_num_heading).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_serial_number).text =
                item.serialNumbers[0]
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_serial_number).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_serial_num_heading).visibility =
                View.GONE
        }

        // A null quantity sets null text, which the TextView shows as empty.
        holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = item.quantity?.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_invoice_number).text =
            item.invoiceNumber

        // The position is captured at bind time, so it is the index this row had when it was last
        // bound.
        holder.itemView.setOnClickListener { listener.onItemClick(position, item.itemNumber) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface IShipmentItemListener {
        fun onItemClick(position: Int, itemNumber: String?)
    }
}
