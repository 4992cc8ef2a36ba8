/*
 * Shows each Event of a fixed list as an item_events row: a date-range badge coloured by whether
 * the event has ended, an optional cover image, the title, and a location for physical meetings.
 * Each row's tap is reported through IEventsListener with the bound position, which the caller
 * resolves against its own list.
 */
package com.app.quantum.ui.home.eventsandnews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.Event
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ImageUtils
import com.app.quantum.utils.ResourceUtils
import com.bumptech.glide.Glide

class EventsAdapter(
    val eventList: List<Event>,
    val listener: IEventsListener
) : RecyclerView.Adapter<EventsAdapter.ViewHolder>() {

    /**
     * The eventType codes that bindView compares against. A row whose eventType matches neither
     * code keeps the location visibility and text left by whatever event the recycled view showed
     * before.
     */
    companion object {
        var PHYSICAL_MEETING = "1"
        var VIRTUAL_MEETING = "2"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventsAdapter.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_events, parent, false)
        return ViewHolder(itemView)
    }
    override fun onBindViewHolder(holder: EventsAdapter.ViewHolder, position: Int) {
        holder.bindView(position)

    }
    override fun getItemCount(): Int {
        return eventList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            // The time is read once per bind. A row bound while its event was still running stays
            // green until it is bound again.
            var currentMillis = System.currentTimeMillis()
            val event = eventList[position]

            // Upcoming events get a green date badge, past ones a grey badge
            val endDateInMillis = DateAndTimeUtils.convertDateToMiliseconds(event.endDate!!, "yyyy-MM-dd'T'HH:mm:ss")
            // An event whose end time equals the current time counts as past, because equality
            // goes to the second branch. endDate must be non-null, or the !! throws.
            if (endDateInMillis > currentMillis) {
                itemView.findViewById<TextView>(R.id.tv_date).background =
                    ResourceUtils.getInstance().getDrawable(R.drawable.shape_round_10dp_corner_green)
            } else if (endDateInMillis <= currentMillis) {
                itemView.findViewById<TextView>(R.id.tv_date).background =
                    ResourceUtils.getInstance().getDrawable(R.drawable.shape_round_10dp_corner_dark_grey)
            }
            // Only the first media file is shown, even when the event has several.
            if (event.mediaFile != null && event.mediaFile!!.isNotEmpty()) {
                ImageUtils.loadImage(event.mediaFile?.get(0)?.mediaFile, itemView.findViewById<ImageView>(R.id.iv_event), 0)
            } else {
                // Clears a recycled row's picture (and any load still pending for it).
                Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.iv_event))
            }

            itemView.findViewById<TextView>(R.id.tv_title).text = event.title
            // INVISIBLE rather than GONE keeps the space the location line takes, so row height
            // does not change between meeting types.
            if (event.eventType == VIRTUAL_MEETING) {
                itemView.findViewById<TextView>(R.id.tv_location).visibility = View.INVISIBLE
            } else if (event.eventType == PHYSICAL_MEETING) {
                itemView.findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_location).text =  event.location
            }

            // startDate and endDate must both be non-null. Both go through the same input and
            // output patterns, so the badge reads as two short month-day-year dates joined by a
            // dash.
            itemView.findViewById<TextView>(R.id.tv_date).text =
                DateAndTimeUtils.convertFormatOfDate(true,event.startDate!!,"yyyy-MM-dd'T'HH:mm:ss","MMM dd, yyyy") + " - " +
                        DateAndTimeUtils.convertFormatOfDate(true,event.endDate!!,"yyyy-MM-dd'T'HH:mm:ss","MMM dd, yyyy")

            // The position is captured when the row is bound. If the list changes without a
            // rebind, the callback can report a stale index.
            itemView.setOnClickListener(View.OnClickListener { listener.onEventClick(position) })
        }
    }

    interface IEventsListener {
        fun onEventClick(position: Int)
    }
}
