package com.app.quantum.ui.homelist.tetimonialist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.Testimonial
import com.app.quantum.utils.ImageUtils

class TestimonialListAdapter(
    val testimonialList: MutableList<Testimonial>,
    val listener: ITestimonialListListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mIsLoaderVisible = false

    /**
     * This method will take care to bind the data with The list item
     *
     * @param holder   View holder of items
     * @param position position of list item
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // bind the data with list item
        if (holder is TestimonialViewHolder) {
            holder.bindView(position)
        } else if (holder is ProgressViewHolder) {
            // no view bind for progress view holder
        }
    }

    /**
     * @return size of list
     */
    override fun getItemCount(): Int {
        return testimonialList.size
    }

    /**
     * This method will supply list item view according to viewtype of list item
     *
     * @param parent   Parent view group of list item view
     * @param viewType viewtype of list item
     * @return viewholder of list item
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType only ever comes from getItemViewType, which returns one of the two constants,
        // so viewholder is always assigned.
        lateinit var viewholder: RecyclerView.ViewHolder
        when (viewType) {
            ROW_TYPE_TESTIMONIAL_LIST -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_testimonial_list, parent, false)
                viewholder = TestimonialViewHolder(view)
            }
            ROW_TYPE_LOADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_progress, parent, false)
                viewholder = ProgressViewHolder(view)
            }
        }
        return viewholder
    }

    /**
     * @param position  Position of  list item
     * @return returns viewtype of item
     */
    override fun getItemViewType(position: Int): Int {
        // Only the last row can be the loader, and only while mIsLoaderVisible is set.
        return if (mIsLoaderVisible && position == testimonialList.size - 1) {
            ROW_TYPE_LOADER
        } else {
            ROW_TYPE_TESTIMONIAL_LIST
        }
    }

    inner class TestimonialViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            val view = itemView
            view.findViewById<TextView>(R.id.tv_name).text =
                testimonialList[position].name
            view.findViewById<TextView>(R.id.tv_title).text =
                testimonialList[position].title
            view.findViewById<TextView>(R.id.tv_location).text =
                testimonialList[position].location
            val imageList = testimonialList[position].images
            // Only the first image is shown. A null or empty list falls back to the placeholder.
            if (imageList != null && !imageList.isEmpty()) {
                val imageUrl = imageList[0]
                ImageUtils.loadImage(
                    imageUrl,
                    view.findViewById(
                        R.id.iv_user
                    ),
                    R.drawable.ic_testimonial_list_placeholder
                )
            } else {
                // Set explicitly because a recycled view can still hold an earlier row's image.
                view.findViewById<ImageView>(
                    R.id.iv_user
                ).setImageResource(R.drawable.ic_testimonial_list_placeholder)
            }
            itemView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Reports the position passed at bind time, not the position at the moment
                        // of the click.
                        listener.onItemClick(position)
                    }
                }
            )
        }
    }

    inner class ProgressViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Adds a loader row at the end of the list
     */
    fun showProgress() {
        mIsLoaderVisible = true
        /**
         * The loader row is a placeholder Testimonial at the end of the list, so getItemCount
         * includes it. removeProgress finds it by its null name.
         */
        testimonialList.add(Testimonial())
        notifyItemInserted(testimonialList.size - 1)
    }

    fun removeProgress() {
        if (testimonialList.size > 0) {
            // Only a last row with a null name counts as the loader. Otherwise nothing changes and
            // mIsLoaderVisible stays set.
            if (testimonialList[testimonialList.size - 1].name == null) {
                mIsLoaderVisible = false
                testimonialList.removeAt(testimonialList.size - 1)
                // After removeAt, size equals the removed row's index. With 5 rows and the loader
                // at 4, size becomes 4.
                notifyItemRemoved(testimonialList.size)
            }
        }
    }



    interface ITestimonialListListener {
        fun onItemClick(position: Int)
    }

    companion object {
        private const val ROW_TYPE_TESTIMONIAL_LIST = 1
        private const val ROW_TYPE_LOADER = 2
    }
}
