/*
 * Shows a product's features text, given as HTML, in a fragment. onCreate copies the string stored
 * under the key productFeatures in the arguments into details. onViewCreated then renders it into
 * tv_details with clickable links, so details must be set before the view is created.
 */
package com.app.quantum.ui.productdetails.features

import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.app.quantum.R
import com.app.quantum.base.BaseFragment

class ProductsFeaturesFragment : BaseFragment() {

    var details: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the fragment has no arguments bundle at all; a missing
        // key just leaves details null.
        if (arguments?.containsKey("productFeatures")!!) {
            details = arguments?.getString("productFeatures")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_product_features, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val string = details
        // Nothing is rendered for null, empty or whitespace-only text, so the layout's own text
        // stays.
        if (!string.isNullOrEmpty() && !string.isBlank()) {
            val spanned: Spanned =
                androidx.core.text.HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_LEGACY)
            requireView().findViewById<TextView>(R.id.tv_details).movementMethod =
                LinkMovementMethod.getInstance()
            // Trimming drops the trailing newlines that fromHtml adds after block tags such as
            // paragraphs.
            requireView().findViewById<TextView>(R.id.tv_details).text = spanned.trim()
        }

    }


    companion object {
        fun getInstance(): ProductsFeaturesFragment {
            return ProductsFeaturesFragment()
        }
    }

}
