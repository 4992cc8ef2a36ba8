/*
 * Shows one RecyclerView list that mixes section-tag strings, Event objects and a trailing loading
 * row. getItemViewType sorts each element into a row type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands the position to an inner holder that reads the same
 * shared list. showProgress and removeProgress add and drop a "Progress" sentinel string and flip
 * mIsLoaderVisible, which getItemViewType reads to spot the loader row. The caller's list is
 * changed in place, and each change is followed by a notify call so the RecyclerView stays in
 * step.
 */
package com.app.quantum.ui.homelist.eventlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.Event
import com.app.quantum.ui.home.eventsandnews.EventsAdapter
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ImageUtils
import com.app.quantum.utils.ResourceUtils
import com.bumptech.glide.Glide

/**
 * Adapter for event list
 *
 * @param   pastAndUpcomingEventList    List containing past and upcoming events and tags
 *
 */
class EventsListAdapter(
    val pastAndUpcomingEventList: MutableList<Any>,
    val listener: IEventsListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * True only between showProgress and removeProgress. While it is true, the last position is
     * treated as the loader row.
     */
    private var mIsLoaderVisible = false

    /**
     * Clicks on event rows are forwarded here.
     */
    interface IEventsListener {
        fun onEventClick(position: Int)
    }

    /**
     * {@inheritDoc}
     */
    override fun getItemViewType(position: Int): Int {
        // A row is a tag only when it is a String equal to one of the two localized section
        // titles. The "Progress" sentinel matches neither, so it falls through to the loader
        // check. For example, with [upcoming title, e1, e2, "Progress"] and the loader flag set,
        // position 3 is the loader, 0 is a tag, and 1 and 2 are events.
        return if (pastAndUpcomingEventList[position] is String && (pastAndUpcomingEventList[position] == ResourceUtils.getInstance()
                .getString(R.string.past_events)
                    || pastAndUpcomingEventList[position] == ResourceUtils.getInstance()
                .getString(R.string.upcoming_events))
        ) {
            ROW_TYPE_TAG
        } else {
            if (mIsLoaderVisible) {
                if (position == pastAndUpcomingEventList.size - 1) ROW_TYPE_LOADER else ROW_TYPE_EVENT_LIST
            } else {
                ROW_TYPE_EVENT_LIST
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType only returns these three constants, so one branch always assigns both
        // values before the return.
        lateinit var viewholder: RecyclerView.ViewHolder
        lateinit var view: View
        when (viewType) {
            ROW_TYPE_EVENT_LIST -> {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_events, parent, false)
                viewholder = EventViewHolder(view)
            }

            ROW_TYPE_LOADER -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_progress, parent, false)
                viewholder = ProgressViewHolder(view)

            }

            ROW_TYPE_TAG -> {
                view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_event_tag, parent, false)
                viewholder = TagViewHolder(view)

            }
        }

        return viewholder
    }

    /**
     * {@inheritDoc}
     */
    override fun getItemCount(): Int {
        return pastAndUpcomingEventList.size
    }

    /**
     * {@inheritDoc}
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loader row has no data, so its holder needs no binding.
        when (holder) {
            is EventViewHolder -> {
                holder.bindView(position)

            }

            is ProgressViewHolder -> {

            }

            is TagViewHolder -> {
                holder.bindView(position)

            }
        }
    }

    /**
     * Add loader at the end of the list while data is loading
     *
     */
    fun showProgress() {
        // The flag is set before the insert notification, so the new last row is classified as a
        // loader when it is laid out.
        mIsLoaderVisible = true
        pastAndUpcomingEventList.add("Progress")
        notifyItemInserted(pastAndUpcomingEventList.size - 1)
    }

    /**
     * Remove progress from list once data are loaded
     *
     */
    fun removeProgress() {
        // The sentinel is removed only while it is still the last element. Callers must therefore
        // call this before appending newly loaded items, or the loader row stays in the list.
        if (pastAndUpcomingEventList.size > 0) {
            if (pastAndUpcomingEventList[pastAndUpcomingEventList.size - 1] == "Progress") {
                mIsLoaderVisible = false
                val progressPosition = pastAndUpcomingEventList.size - 1
                pastAndUpcomingEventList.removeAt(progressPosition)
                notifyItemRemoved(progressPosition)
            }
        }
    }

    /**
     * View holder class for Event List Item Layout
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // Rows that are not Event objects are left unbound.
            if (pastAndUpcomingEventList[position] is Event) {
                val eventItem = pastAndUpcomingEventList[position] as Event
                val currentDateTime = System.currentTimeMillis()
                // endDate must be non-null, or the !! throws. It is parsed to epoch milliseconds
                // so it can be compared with the current time.
                val eventDateTime = DateAndTimeUtils.convertDateToMiliseconds(
                    eventItem.endDate!!,
                    "yyyy-MM-dd'T'HH:mm:ss"
                )

                // The type is compared with the EventsAdapter constants, not with this class's
                // companion values. For any other type, the location view keeps the visibility a
                // recycled row last had.
                if(eventItem.eventType == EventsAdapter.VIRTUAL_MEETING)
                {
                    itemView.findViewById<TextView>(R.id.tv_location).visibility =
                        View.INVISIBLE
                }else if(eventItem.eventType == EventsAdapter.PHYSICAL_MEETING)
                {
                    itemView.findViewById<TextView>(R.id.tv_location).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_location).text =
                        eventItem.location

                }

                // An event that has not yet ended gets the green date badge. Once the current time
                // reaches the end time, the badge turns dark grey.
                if (currentDateTime < eventDateTime) {
                    itemView.findViewById<TextView>(R.id.tv_date).background =
                        ResourceUtils.getInstance()
                            .getDrawable(R.drawable.shape_round_10dp_corner_green)
                } else if (currentDateTime >= eventDateTime) {
                    itemView.findViewById<TextView>(R.id.tv_date).background =
                        ResourceUtils.getInstance()
                            .getDrawable(R.drawable.shape_round_10dp_corner_dark_grey)
                }

                // Only the first media file is shown. When the list is null or empty, the image
                // a recycled row still holds is cleared.
                if(eventItem.mediaFile != null && eventItem.mediaFile!!.isNotEmpty()) {
                    ImageUtils.loadImage(
                        eventItem.mediaFile?.get(0)?.mediaFile,
                        itemView.findViewById<ImageView>(R.id.iv_event),
                        0
                    )
                } else {
                    Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.iv_event))
                }
                itemView.findViewById<TextView>(R.id.tv_title).text = eventItem.title

                itemView.findViewById<TextView>(R.id.tv_location).text = eventItem.location
                // Both ends are reformatted from the ISO-like input pattern to "MMM dd, yyyy" and
                // joined with " - ". startDate must also be non-null.
                itemView.findViewById<TextView>(R.id.tv_date).text =
                    (DateAndTimeUtils.convertFormatOfDate(
                        true,
                        eventItem.startDate!!,
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "MMM dd, yyyy"
                    ) + " - " + DateAndTimeUtils.convertFormatOfDate(
                        true,
                        eventItem.endDate!!,
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "MMM dd, yyyy"
                    ))

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The event's id is passed, not the adapter position, even though the
                        // interface parameter is named position. The id is unwrapped with !! only
                        // when the row is clicked.
                        listener.onEventClick(eventItem.id!!)
                    }

                })
            }

        }

    }

    /**
     * View holder class for Tag Item Layout
     */
    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // Only rows classified as tags reach this holder, so the cast to String holds.
            val tag = pastAndUpcomingEventList[position] as String
            itemView.findViewById<TextView>(R.id.tv_tag).text = tag
        }
    }

    /**
     * View holder class for Progress Item Layout
     */
    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The row-type constants must stay distinct, because onCreateViewHolder chooses the layout by
     * them.
     */
    companion object {
        var VIRTUAL_MEETING = "2"
        var PHYSICAL_MEETING = "1"
        private const val ROW_TYPE_EVENT_LIST = 1
        private const val ROW_TYPE_LOADER = 2
        private const val ROW_TYPE_TAG = 3
    }
}
