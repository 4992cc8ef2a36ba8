/*
 * Binds order lines into expandable rows, each showing a one-based position label, the line fields
 * and, when present, a nested list of components. Expansion state lives on each OrderLinesItem, so
 * the adapter only reflects it. Row taps and component link taps go out through
 * IOrderLinesDetails, whose implementer changes the state and triggers the rebind.
 */
package com.app.quantum.ui.searchortrack.ordertrack

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.ordertrack.ComponentsItem
import com.app.quantum.model.ordertrack.OrderLinesItem
import com.app.quantum.utils.ResourceUtils

/**
 * Also acts as the nested component adapter's listener, so component clicks reach the same outer
 * listener as row clicks.
 */
class OrderLinesAdapter(private val orderlinesList: List<OrderLinesItem>, val listener: IOrderLinesDetails) : RecyclerView.Adapter<OrderLinesAdapter.ViewHolder>(), OrdrerLineComponentAdapter.IComponentListener {
    /**
     * Taken from the parent in onCreateViewHolder and used for the nested layout managers, so it
     * is only set once the first view holder has been created.
     */
    lateinit var context:Context
    private var componentList:MutableList<ComponentsItem> = mutableListOf()
    private var isOnlyOneItem:Boolean = false
    /**
     * The component's position is dropped, and only the item number is forwarded to onLinkClick.
     */
    override fun onItemClick(position: Int, itemNumber: String) {
        listener.onLinkClick(itemNumber)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_line, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return orderlinesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = orderlinesList[position]
        val view = holder.itemView
        // The label is one-based: the row at adapter position 0 fills the format string with 1.
        view.findViewById<TextView>(R.id.tv_orderline_info).text =
            ResourceUtils.getInstance()
                .getString(R.string.order_line_details_position)
                .toString()
                .format(position + 1)

        // The arrow and the expandable section are set in both branches because a recycled view
        // keeps whatever state the previous row left on it.
        if (item.isExpanded) {
            view.findViewById<ImageView>(R.id.iv_arrow)
                .setImageResource(R.drawable.ic_up_arrow)
            view.findViewById<LinearLayout>(R.id.layout_expandable).visibility =
                View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.layout_expandable).visibility =
                View.GONE
            view.findViewById<ImageView>(R.id.iv_arrow)
                .setImageResource(R.drawable.ic_down_arrow)
        }



        view.findViewById<TextView>(R.id.tv_line_no).text=item.lineNumber.toString()
        view.findViewById<TextView>(R.id.tv_item_number).text=item.itemNumber.toString()
        view.findViewById<TextView>(R.id.tv_quantity).text=item.quantity.toString()
        view.findViewById<TextView>(R.id.tv_description).text=item.description.toString()

        // Cleared on every bind so a row never shows components left over from the row bound
        // before it.
        componentList.clear()
        if(!item.components.isNullOrEmpty()){
            view.findViewById<RecyclerView>(R.id.rv_components).visibility=View.VISIBLE
            view.findViewById<TextView>(R.id.tv_components).visibility=View.VISIBLE
            componentList.addAll(item.components)
            // each row gets its own copy, the shared list is cleared on the next bind
            view.findViewById<RecyclerView>(R.id.rv_components).adapter=OrdrerLineComponentAdapter(ArrayList(componentList),this)
            view.findViewById<RecyclerView>(R.id.rv_components).layoutManager=LinearLayoutManager(context)
        }else{
            // Both the nested list and its heading are hidden when components is null or empty.
            view.findViewById<RecyclerView>(R.id.rv_components).visibility=View.GONE
            view.findViewById<TextView>(R.id.tv_components).visibility=View.GONE
        }

        // The lambda captures the position from this bind, and the fragment uses that number to
        // index its own list.
        view.findViewById<ConstraintLayout>(R.id.rl_row).setOnClickListener {
            listener.onclick(position)
        }
    }

    fun isListHave(){
        isOnlyOneItem=true
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface IOrderLinesDetails{
        fun onclick(position: Int)
        fun onLinkClick(itemNumber: String)
    }
}
