/*
 * Shows one expandable card per shipment, with status, delivery, ship date, carrier, waybill and
 * an optional tracking link. Each card builds its own nested ShipmentItemsDetailsAdapter for that
 * shipment's lines. This adapter is that nested adapter's listener and forwards item clicks to
 * IShipmentDetails. Expand and collapse are driven only by each item's isExpanded flag. Header
 * taps are reported by position so the caller can flip the flag and rebind.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.ordertrack.LinesItem
import com.app.quantum.model.ordertrack.ShipmentsItem
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ResourceUtils
import kotlinx.android.synthetic.main.item_shipment.view.*

class ShipmentAdapter(
    private val shipmentList: List<ShipmentsItem>, val listener: IShipmentDetails
): RecyclerView.Adapter<ShipmentAdapter.ViewHolder>(),
    ShipmentItemsDetailsAdapter.IShipmentItemListener {
    // Set by isListHave, which must run before binding because a bind reads it only once.
    private var isOnlyOneItem: Boolean = false
    // A buffer reused by every bind and cleared each time, which is why nested adapters get
    // copies.
    private var itemList: MutableList<LinesItem?> = ArrayList()
    // Assigned in onCreateViewHolder, so it is set before any bind that uses it.
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_shipment, parent, false
        )
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shipmentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shipmentItem = shipmentList[position]

        // With one shipment the header is plain; otherwise the format gets a 1-based index, so
        // position 0 shows as 1.
        if (isOnlyOneItem) {
            holder.itemView.tv_shipment_info.text =
                ResourceUtils.getInstance().getString(R.string.shipment_details)
        } else {
            holder.itemView.tv_shipment_info.text = String.format(
                ResourceUtils.getInstance().getString(R.string.shipment_details_position).toString(),
                position + 1
            )
        }
        holder.itemView.tv_shipment_status.text = shipmentItem.shipmentStatus
        holder.itemView.tv_deliver_to.text = shipmentItem.deliverTo
        // A shipDate of yyyy-MM-dd is shown as MMM dd, yyyy. A null or blank date leaves the text
        // empty.
        if (!shipmentItem.shipDate.isNullOrBlank()) {
            holder.itemView.tv_ship_date.text = DateAndTimeUtils.convertFormatOfDate(
                false,
                shipmentItem.shipDate!!,
                "yyyy-MM-dd",
                "MMM dd, yyyy"
            )
        } else {
            holder.itemView.tv_ship_date.text = ""
        }
        holder.itemView.tv_carrier.text = shipmentItem.carrier
        holder.itemView.tv_way_bill.text = shipmentItem.wayBill

        itemList.clear()
        // Requires lines to be non-null, or the bind throws.
        itemList.addAll(shipmentItem.lines!!)
        // Each nested adapter gets its own copy, since itemList is reused for every shipment
        holder.itemView.rv_item_details.adapter = ShipmentItemsDetailsAdapter(ArrayList(itemList), this)
        holder.itemView.rv_item_details.layoutManager = LinearLayoutManager(context)

        // A blank or absent link hides the header, the link text and the copy action together.
        if ( !shipmentItem.trackingLink.isNullOrBlank() && shipmentItem.trackingLink!!.length > 0) {
            holder.itemView.tv_track_order_hd.visibility = View.VISIBLE
            holder.itemView.tv_track_order.visibility = View.VISIBLE
            holder.itemView.tv_copy_link.visibility = View.VISIBLE
        } else {
            holder.itemView.tv_track_order_hd.visibility = View.GONE
            holder.itemView.tv_track_order.visibility = View.GONE
            holder.itemView.tv_copy_link.visibility = View.GONE
        }
        holder.itemView.tv_track_order.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The opened link is trimmed, but the copied link is passed as stored.
                listener.onTrackOrderCLick(shipmentItem.trackingLink!!.trim())
            }
        })

        holder.itemView.tv_copy_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onCopyLinkClick(shipmentItem.trackingLink!!)
            }
        })

        // The arrow and the expandable body always switch together from the one flag.
        if (shipmentItem.isExpanded) {
            holder.itemView.iv_arrow.setImageResource(R.drawable.ic_up_arrow)
            holder.itemView.layout_expandable.visibility = View.VISIBLE
        } else {
            holder.itemView.layout_expandable.visibility = View.GONE
            holder.itemView.iv_arrow.setImageResource(R.drawable.ic_down_arrow)
        }

        holder.itemView.rl_shipment_info.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reports only the position and leaves isExpanded unchanged.
                listener.onShipmentInfoClick(position)
            }
        })
    }

    // Switches every later bind to the plain header with no index.
    fun isListHave() {
        isOnlyOneItem = true
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    // Drops the nested position and passes only the item number upward.
    override fun onItemClick(position: Int, itemNumber: String?) {
        listener.onItemClick(itemNumber)
    }

    interface IShipmentDetails {
        fun onTrackOrderCLick(trackingLink: String)
        fun onItemClick(itemNumber: String?)
        fun onShipmentInfoClick(position: Int)
        fun onCopyLinkClick(trackingLink:String)
    }
}
