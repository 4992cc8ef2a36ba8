/*
 * Shows a product's specification rows and an optional notes block, both taken from the fragment's
 * arguments in onCreate. onViewCreated fills the list through ProductSpecificationsAdapter. When
 * notes are present they are rendered as HTML with clickable links; otherwise the notes text and
 * its heading are hidden. The list lives in rv_product_resources, inside the inflated
 * fragment_product_resources layout.
 */
package com.app.quantum.ui.productdetails.specifications

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.model.SpecificationsListItem
import com.app.quantum.utils.DividerItemDecorator

class ProductsSpecificationFragment : BaseFragment() {

    var details: String? = null

    private var specificationList = mutableListOf<SpecificationsListItem>()

    private var notes: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be given arguments, because a null bundle makes this !! throw. A
        // bundle without the key leaves the list empty.
        if (arguments?.containsKey("productSpecifications")!!) {
            specificationList =
                arguments?.getParcelableArrayList("productSpecifications")!!
        }
        // Without notes the notes views stay hidden.
        notes = arguments?.getString("productSpecificationsNotes")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_resources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecyclerView relies on requireView, so it can run only once the view exists, as it
        // does here.
        setupRecyclerView()
        if (!notes.isNullOrEmpty()) {
            val footnotesData =
                HtmlCompat.fromHtml(notes!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // LinkMovementMethod makes the anchor links inside the HTML notes respond to taps.
            requireView().findViewById<TextView>(R.id.tv_notes).movementMethod = LinkMovementMethod.getInstance()

            requireView().findViewById<TextView>(R.id.tv_notes).text = footnotesData.trim()
            requireView().findViewById<TextView>(R.id.tv_notes).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_notes_heading).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_notes).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_notes_heading).visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_product_resources).adapter = ProductSpecificationsAdapter(specificationList)
        requireView().findViewById<RecyclerView>(R.id.rv_product_resources).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_product_resources)?.addItemDecoration(
            DividerItemDecorator(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_line_seperator
                )
            )
        )
    }

    companion object {

        /**
         * This creates the fragment with no arguments, so the caller has to set them before
         * onCreate runs.
         */
        fun getInstance(): ProductsSpecificationFragment {
            return ProductsSpecificationFragment()
        }

    }

}
