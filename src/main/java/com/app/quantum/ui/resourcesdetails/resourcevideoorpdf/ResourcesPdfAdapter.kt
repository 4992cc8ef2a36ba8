/*
 * Shows a list of PDF entries in a RecyclerView and can append a loader row at the end while more
 * items load. showProgress adds a placeholder item to the same list and sets a flag.
 * getItemViewType then gives the last position the loader type, and removeProgress drops that
 * placeholder again. Tapping a PDF row hands its title and media link to the listener.
 */
package com.app.quantum.ui.resourcesdetails.resourcevideoorpdf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.ResourcesPdfOrVedio

class ResourcesPdfAdapter(
    val pdfList: MutableList<ResourcesPdfOrVedio>,
    val listener: IResourcesPdfList
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True from showProgress until a removeProgress call that actually removes a row. The last row
     * can be shown as the loader only while this is true.
     */
    private var mIsLoaderVisible: Boolean = false

    companion object {
        private const val ROW_TYPE_PDF_LIST = 1
        private const val ROW_TYPE_LOADER = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ROW_TYPE_PDF_LIST -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_resources_pdf, parent, false)
                ResourcePdfViewHolder(view)
            }
            ROW_TYPE_LOADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_progress, parent, false)
                return ProgressViewHolder(view)
            }
            else -> throw UninitializedPropertyAccessException("lateinit property viewholder has not been initialized")
        }

    }

    override fun getItemViewType(position: Int): Int {
        // With the flag set and 5 items, position 4 is the loader and positions 0 to 3 are PDF
        // rows; with the flag clear, all 5 are PDF rows.
        return if (mIsLoaderVisible && position == pdfList.size - 1) ROW_TYPE_LOADER else ROW_TYPE_PDF_LIST
    }

    fun showProgress() {
        mIsLoaderVisible = true
        // The placeholder lives in pdfList itself, so getItemCount counts it as a row.
        pdfList.add(ResourcesPdfOrVedio())
        notifyItemInserted(pdfList.size - 1)
    }

    /**
     * Remove Progress Bar
     */
    fun removeProgress() {
        // The last row counts as the loader only if its title is null. Otherwise nothing is
        // removed and the flag keeps its current value.
        if (pdfList.size > 0 && pdfList[pdfList.size - 1].title == null) {
            mIsLoaderVisible = false
            val position = pdfList.size - 1
            pdfList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun getItemCount(): Int {
        return pdfList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ResourcePdfViewHolder) {
            holder.bindView(position)
        } else {
            if (holder is ProgressViewHolder) {

            }
        }

    }

    inner class ResourcePdfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            val pdfName = itemView.findViewById<TextView>(R.id.tv_pdf_name)
            pdfName.text = pdfList[position].title
            itemView.setOnClickListener {
                listener.onResourcePdfClick(pdfList[position].title, pdfList[position].mediaLink)
            }
        }
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface IResourcesPdfList {
        fun onResourcePdfClick(title: String?, mediaLink: String?)
    }

}
