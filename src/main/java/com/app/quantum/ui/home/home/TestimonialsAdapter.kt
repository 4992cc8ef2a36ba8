/*
 * Shows testimonials in a RecyclerView and treats the last list entry as a "tell us your story"
 * card, with a plus icon and subtitle in place of the user photo and level badge. Each bind sets
 * every toggled view in both branches, so a recycled holder does not keep state from the other
 * layout. Taps on the row or the next icon go to ITestimonialsListener: onTellusStoryClick for the
 * last position, and onTestimonialClick with the position for any other.
 */
package com.app.quantum.ui.home.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.TestimonialList
import com.app.quantum.utils.ImageUtils

class TestimonialsAdapter(
    var testimonialList: List<TestimonialList>, val listener: ITestimonialsListener
) : RecyclerView.Adapter<TestimonialsAdapter.ViewHolder>() {

    /**
     * Callbacks the host implements; position is the adapter index captured when the holder was
     * bound.
     */
    interface ITestimonialsListener {
        fun onTestimonialClick(position: Int)

        fun onTellusStoryClick()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // The last item is the "tell us your story" entry
            if (position == testimonialList.size - 1) {
                itemView.findViewById<ImageView>(R.id.iv_next)
                    .setImageResource(R.drawable.ic_plus)
                itemView.findViewById<ImageView>(R.id.iv_level).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tv_subtitle).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_user).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_next)
                    .setImageResource(R.drawable.ic_arrow_white)
                itemView.findViewById<ImageView>(R.id.iv_level).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_subtitle).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_user)
                    .setImageResource(R.drawable.ic_testimonial_list_placeholder)
                itemView.findViewById<ImageView>(R.id.iv_user).visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(R.id.tv_name).text =
                testimonialList[position].name

            // Only the first image is loaded, and a null or empty list falls back to the
            // placeholder. For the last item iv_user is GONE, so this changes only a hidden view.
            if (!testimonialList[position].images.isNullOrEmpty()) {
                ImageUtils.loadImage(
                    testimonialList[position].images?.get(0),
                    itemView.findViewById<ImageView>(R.id.iv_user),
                    R.drawable.ic_testimonial_list_placeholder
                )
            } else {
                itemView.findViewById<ImageView>(R.id.iv_user)
                    .setImageResource(R.drawable.ic_testimonial_list_placeholder)
            }

            itemView.setOnClickListener {
                listener.onTestimonialClick(position)
            }
            itemView.findViewById<ImageView>(R.id.iv_next).setOnClickListener {
                if (position == testimonialList.size - 1) {
                    listener.onTellusStoryClick()
                } else {
                    listener.onTestimonialClick(position)
                }
            }
            // A view holds one click listener, so this one replaces the listener set above, and
            // the row then acts the same as the next icon.
            itemView.setOnClickListener {
                if (position == testimonialList.size - 1) {
                    listener.onTellusStoryClick()
                } else {
                    listener.onTestimonialClick(position)
                }
            }
        }
    }

    override fun getItemCount() = testimonialList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_testimonial, parent, false)
        )
    }

}
