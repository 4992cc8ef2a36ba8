/*
 * Shows a list of Resources as rows: onCreateViewHolder inflates item_resources, bindView fills
 * the icon and name from resourcesList, and a tap on the row reports its index to the
 * IResourcesListener, so the caller can look up the item in that same list.
 */
package com.app.quantum.ui.home.resources

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.Resources
import com.app.quantum.utils.ImageUtils
import kotlinx.android.synthetic.main.item_resources.view.*

class ResourcesAdapter(
    var listner: IResourcesListener,
    var resourcesList: List<Resources>
) : RecyclerView.Adapter<ResourcesAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return resourcesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem: View = layoutInflater.inflate(R.layout.item_resources, parent, false)
        return ViewHolder(listItem)
    }

    inner class ViewHolder(private val item: View) : RecyclerView.ViewHolder(item) {
        fun bindView(position: Int) {
            ImageUtils.loadImage(
                resourcesList[position].folderIcon,
                item.iv_resource,
                0
            )
            item.tv_resource.text = resourcesList[position].name
            item.ll_resources.setOnClickListener {
                // The index is the one captured when the row was bound, so the listener must read
                // the same resourcesList to map it back to an item.
                listner.onItemClick(position)
            }
        }
    }

    interface IResourcesListener {
        fun onItemClick(position: Int)
    }
}
