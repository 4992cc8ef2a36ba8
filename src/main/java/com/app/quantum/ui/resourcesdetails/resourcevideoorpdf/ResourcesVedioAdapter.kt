/*
 * Lists video resources in a RecyclerView and can add a loader row at the end of the list.
 * showProgress appends a placeholder item and raises mIsLoaderVisible, so getItemViewType reports
 * the last position as a loader. removeProgress takes that row away again. Both methods change
 * vedioList in place and notify the adapter, so getItemCount follows the list directly. Video rows
 * bind a thumbnail, a title and a date, and send play-icon taps to the listener by position.
 */
package com.app.quantum.ui.resourcesdetails.resourcevideoorpdf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ResourcesPdfOrVedio
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ImageUtils
import com.bumptech.glide.Glide

class ResourcesVedioAdapter(
    val vedioList: MutableList<ResourcesPdfOrVedio>,
    val listener: IResourceVedioListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * getItemViewType returns only these two codes, so onCreateViewHolder always assigns
         * viewholder before returning it.
         */
        private const val ROW_TYPE_LOADER = 2
        private const val ROW_TYPE_VEDIO_LIST = 1
    }

    /**
     * This flag is true only while the placeholder row is last. getItemViewType needs both the
     * flag and the last position to choose the loader layout.
     */
    private var mIsLoaderVisible = false

    interface IResourceVedioListener {
        /**
         * The position passed here is the one captured when the row was bound.
         */
        fun onPlayIconClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewholder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ROW_TYPE_VEDIO_LIST -> {
                val view: View =
                    inflater.inflate(R.layout.item_resource_video, parent, false)
                viewholder = ResourceVedioViewHolder(view)
            }
            ROW_TYPE_LOADER -> {
                val viewLoader: View = inflater.inflate(R.layout.item_progress, parent, false)
                viewholder = ProgressViewHolder(viewLoader)
            }
        }
        return viewholder
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 5 items and the loader shown, position 4 is the loader and positions 0 to
        // 3 are videos.
        return if (mIsLoaderVisible && position == vedioList.size - 1) {
            ROW_TYPE_LOADER
        } else {
            ROW_TYPE_VEDIO_LIST
        }
    }

    fun showProgress() {
        mIsLoaderVisible = true
        // The placeholder is a default-constructed item. removeProgress recognises it only by its
        // null title. Two calls in a row add two placeholders, but only the last one is drawn as a
        // loader.
        vedioList.add(ResourcesPdfOrVedio())
        notifyItemInserted(vedioList.size - 1)
    }

    fun removeProgress() {
        if (this.vedioList.size > 0) {
            // If the last item has a non-null title, nothing changes, and the flag stays as it
            // was.
            if (this.vedioList[this.vedioList.size - 1].title == null) {
                mIsLoaderVisible = false
                this.vedioList.removeAt(this.vedioList.size - 1)
                // After the removal, size equals the removed index. For example, with 6 items,
                // index 5 is removed and position 5 is notified.
                notifyItemRemoved(this.vedioList.size)
            }
        }
    }

    override fun getItemCount(): Int {
        return vedioList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ResourceVedioViewHolder) {
            // Loader rows show only their inflated layout and need no binding.
            holder.bindView(position)
        } else if (holder is ProgressViewHolder) {

        }
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class ResourceVedioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            val thumbnail = vedioList[position].thumbnail
            // A null or empty thumbnail skips loading and clears the image a recycled row held.
            if (thumbnail.isNullOrEmpty().not()) {
                val imageView = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
                ImageUtils.loadImage(thumbnail, imageView, 0)
            } else {
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.iv_thumbnail))
            }
            itemView.findViewById<TextView>(R.id.tv_title).text = vedioList[position].title
            // Each bind sets a new listener that replaces the old one, so a recycled view reports
            // its current position.
            itemView.findViewById<ImageView>(R.id.iv_play).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    listener.onPlayIconClick(position)
                }
            })
            val dateOfResource = vedioList[position].createdAt
            // A blank createdAt empties the date view. Otherwise the date is reformatted from
            // "yyyy-MM-dd'T'HH:mm:ss" to "MMM dd, yyyy".
            if (dateOfResource.isNullOrBlank().not()) {
                itemView.findViewById<TextView>(R.id.tv_date).text =
                    DateAndTimeUtils.convertFormatOfDate(
                        true,
                        dateOfResource!!,
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "MMM dd, yyyy"
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tv_date).text = ""
            }


        }


    }
}
