/*
 * Shows notification rows in a RecyclerView, with an optional loading row at the end for paging.
 * The loader is not counted separately: showProgress appends a placeholder to the shared
 * notificationList and sets mIsLoaderVisible, getItemViewType maps the last position to the loader
 * layout, and removeProgress takes the placeholder off again. So removeProgress must run before
 * real items are appended. A tap reports the row's position to the listener.
 */
package com.app.quantum.ui.moredetails.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.NotificationDataItem
import com.app.quantum.utils.DateAndTimeUtils

class NotificationAdapter(
    val notificationList: MutableList<NotificationDataItem>,
    val listener: INotificationsListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is true between showProgress and removeProgress, and only then is the last list element
     * treated as the loader.
     */
    private var mIsLoaderVisible = false

    override fun getItemCount(): Int {
        return notificationList.size
    }

    /**
     * While the loader is visible, the last element is the placeholder appended by showProgress.
     */
    override fun getItemViewType(position: Int): Int {
        // With three notifications and the loader shown, the list has four elements, so position 3
        // is the loader and positions 0 to 2 are notifications.
        return if (mIsLoaderVisible && position == notificationList.size - 1) {
            ROW_TYPE_LOADER
        } else {
            ROW_TYPE_NOTIFICATION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ROW_TYPE_LOADER) {
            ProgressViewHolder(inflater.inflate(R.layout.item_progress, parent, false))
        } else {
            NotificationViewHolder(inflater.inflate(R.layout.item_notification, parent, false))
        }
    }

    /**
     * Loader rows have nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NotificationViewHolder) {
            holder.bindView(position)
        }
    }

    /**
     * Appends an empty NotificationDataItem as the loader row; removeProgress finds it by its null
     * id.
     */
    fun showProgress() {
        mIsLoaderVisible = true
        notificationList.add(NotificationDataItem())
        notifyItemInserted(notificationList.size - 1)
    }

    fun removeProgress() {
        // Only a trailing item with a null id is removed, so calling this with no loader shown, or
        // calling it twice, changes nothing as long as real items carry an id.
        if (notificationList.size > 0 && notificationList[notificationList.size - 1].notificationId == null) {
            mIsLoaderVisible = false
            val loaderIndex = notificationList.size - 1
            notificationList.removeAt(loaderIndex)
            notifyItemRemoved(loaderIndex)
        }
    }

    inner class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(position: Int) {
            val item = notificationList[position]
            itemView.findViewById<TextView>(R.id.tv_title).text = item.notification?.title
            itemView.findViewById<TextView>(R.id.tv_description).text = item.notification?.description
            // "0" is unread
            itemView.findViewById<View>(R.id.view_unread).visibility =
                if (item.status == "0") View.VISIBLE else View.INVISIBLE
            // A null or blank date shows as empty text instead of being parsed; otherwise the ISO
            // timestamp is reformatted for display.
            itemView.findViewById<TextView>(R.id.tv_date).text =
                if (item.createdAt.isNullOrBlank()) "" else DateAndTimeUtils.convertFormatOfDate(
                    true, item.createdAt!!, DateAndTimeUtils.tzISODateAndDayFormat, DateAndTimeUtils.dateFormat
                )
            itemView.setOnClickListener {
                listener.onNotiClick(position)
            }
        }
    }

    inner class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface INotificationsListener {
        fun onNotiClick(position: Int)
    }

    companion object {
        private const val ROW_TYPE_NOTIFICATION = 1
        private const val ROW_TYPE_LOADER = 2
    }
}
