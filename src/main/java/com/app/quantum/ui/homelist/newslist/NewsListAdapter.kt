/*
 * Shows a paged list of news rows in a RecyclerView, with an optional loading row at the end. The
 * loader is a placeholder News appended to the shared newsList, so getItemCount and every index
 * include it while it is present. getItemViewType uses mIsLoaderVisible to turn the last position
 * into the loader type. Callers should call showProgress before a page loads and removeProgress
 * before appending the new items, so the placeholder stays last.
 */
package com.app.quantum.ui.homelist.newslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.News
import com.app.quantum.utils.DateAndTimeUtils
import com.app.quantum.utils.ImageUtils

class NewsListAdapter(val newsList: MutableList<News>, val listener: INewsListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While true, the last position of newsList is drawn as the loader rather than as news.
     */
    private var mIsLoaderVisible = false

    override fun getItemCount(): Int {
        return newsList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (mIsLoaderVisible) {
            // With 10 entries and the loader shown, position 9 is the loader and positions 0 to 8
            // are news.
            if (position == newsList.size - 1) {
                ROW_TYPE_LOADER
            } else {
                ROW_TYPE_NEWS_LIST
            }
        } else ROW_TYPE_NEWS_LIST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewholder: RecyclerView.ViewHolder

        when (viewType) {
            ROW_TYPE_NEWS_LIST -> {
                viewholder =
                    NewsViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_news_list, parent, false)
                    )
            }

            ROW_TYPE_LOADER -> {
                viewholder =
                    ProgressViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_progress, parent, false)
                    )
            }
        }

        return viewholder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NewsViewHolder -> {
                // ProgressViewHolder needs no binding, because its inflated layout is shown as is.
                holder.bindView(position)
            }
            is ProgressViewHolder -> {
            }
        }
    }

    fun showProgress() {
        mIsLoaderVisible = true
        // The placeholder is a real list element, so it is counted and indexed like news.
        newsList.add(News())
        notifyItemInserted(newsList.size - 1)
    }

    fun removeProgress() {
        if (newsList.size > 0) {
            // Only a last item with a null title is taken as the placeholder; otherwise nothing is
            // removed and the flag stays set.
            if (newsList[newsList.size - 1].title == null) {
                mIsLoaderVisible = false
                val loaderIndex = newsList.size - 1
                newsList.removeAt(loaderIndex)
                notifyItemRemoved(loaderIndex)
            }
        }
    }

    inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(position: Int) {
            // Only the first media entry's image is loaded; with no media the image view is
            // hidden.
            if (newsList[position].mediaFile != null && newsList[position].mediaFile?.isNotEmpty() == true
            ) {
                ImageUtils.loadImage(
                    newsList[position].mediaFile?.get(0)?.mediaFile,
                    itemView.findViewById(R.id.iv_news),
                    0
                )
                itemView.findViewById<ImageView>(R.id.iv_news).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_news).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tv_title).text = newsList[position].title
            itemView.setOnClickListener {
                // The listener gets the position this holder had when it was last bound.
                listener.onNewsClick(position)
            }

            val dateStr = newsList[position].createdAt

            if (!dateStr.isNullOrBlank()) {
                // Reformats a timestamp in the first pattern into the short month, day and year
                // pattern.
                itemView.findViewById<TextView>(R.id.tv_date).text = DateAndTimeUtils.convertFormatOfDate(
                    true,
                    dateStr,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM dd, yyyy"
                )
            }
        }
    }

    inner class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface INewsListener {
        fun onNewsClick(position: Int)
    }

    companion object {
        private const val ROW_TYPE_NEWS_LIST = 1
        private const val ROW_TYPE_LOADER = 2
    }
}
