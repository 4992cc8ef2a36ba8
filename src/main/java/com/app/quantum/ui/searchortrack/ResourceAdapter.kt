/*
 * Shows resource items as rows with a title and a fixed document icon. Taps are sent to
 * IResourceListener as the adapter position, and the item list is only read.
 */
package com.app.quantum.ui.searchortrack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ResourceDataItem

class ResourceAdapter(
    private val itemList: List<ResourceDataItem>,
    val listener: IResourceListener
) : RecyclerView.Adapter<ResourceAdapter.ViewHolder>() {

    interface IResourceListener {
        fun onResourceClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_resources_resources, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_doc_name).text =
            itemList[position].title
        // Every row gets the PDF drawable, whatever the item's data.
        holder.itemView.findViewById<ImageView>(R.id.iv_doc_type).setImageResource(R.drawable.ic_pdf)
        // The click reports the position captured when the row was bound, and each rebind replaces
        // this listener.
        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                listener.onResourceClick(position)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
