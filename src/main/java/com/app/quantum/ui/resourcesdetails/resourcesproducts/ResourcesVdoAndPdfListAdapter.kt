/*
 * Shows one row per ResourcesPdfOrVedio, with the item's title and an icon picked by the
 * adapter-wide folderType rather than by the item. The owner sets folderType before binding. When
 * it is null, blank, or anything but "pdf" or "video", the icon view is not touched. Video rows
 * check the link's host to choose between the YouTube icon and a theme icon. A row click reports
 * folderType and the bound position to IResourcesList.
 */
package com.app.quantum.ui.resourcesdetails.resourcesproducts

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ResourcesPdfOrVedio
import io.ktor.http.Url

class ResourcesVdoAndPdfListAdapter(
    val listener: IResourcesList,
    val mList: List<ResourcesPdfOrVedio>?
) : RecyclerView.Adapter<ResourcesVdoAndPdfListAdapter.ViewHolder>() {
    /**
     * Assigned from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created.
     */
    var context: Context? = null
    /**
     * One value for every row; changing it affects only rows bound afterwards.
     */
    var folderType: String? = ""

    interface IResourcesList {
        fun onResourceClick(folderType: String?, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_resources_video_and_pdf,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // mList must be non-null here, or the !! throws.
        return mList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // Each item's title must be non-null, or the !! throws while binding.
            itemView.findViewById<TextView>(R.id.tv_doc_name).text = mList?.get(position)?.title!!

            if (!folderType.isNullOrBlank()) {
                when (folderType) {
                    "pdf" -> {
                        itemView.findViewById<ImageView>(R.id.iv_doc_type).setImageResource(R.drawable.ic_pdf)
                    }
                    "video" -> {
                        // A video row with a blank mediaLink shows no icon, as the layout has none.
                        if (!mList?.get(position)?.mediaLink.isNullOrBlank()) {
                            // The host must match exactly, so a link on youtube.com or
                            // m.youtube.com falls through to the theme video icon.
                            if (Url(mList?.get(position)?.mediaLink!!).host == "www.youtube.com" || Url(mList!![position].mediaLink!!).host == "youtu.be") {
                                itemView.findViewById<ImageView>(R.id.iv_doc_type).setImageResource(R.drawable.ic_youtube_vedio_icon)
                            } else {
                                // resolveAttribute with resolveRefs true turns the theme's
                                // videoIcon attribute into a drawable resource id for
                                // setImageResource.
                                val typedValue = TypedValue()
                                itemView.context.theme.resolveAttribute(
                                    R.attr.videoIcon,
                                    typedValue,
                                    true
                                )
                                itemView.findViewById<ImageView>(R.id.iv_doc_type)
                                    .setImageResource(typedValue.resourceId)
                            }
                        } else {
                            // Clearing the image stops a recycled row from keeping the previous
                            // row's icon.
                            itemView.findViewById<ImageView>(R.id.iv_doc_type).setImageDrawable(null)
                        }
                    }
                }
            }
            // The listener receives the position captured at bind time, not the holder's current
            // adapter position.
            itemView.setOnClickListener {
                listener.onResourceClick(folderType, position)
            }
        }
    }
}
