/*
 * Renders an HTML product description, passed in the fragment arguments, as a vertical stack of
 * native views. onCreate reads the HTML string and onViewCreated hands it to setHtmlContentOnUI.
 * That method parses it with Jsoup and walks every element. It appends a styled text view for each
 * heading, paragraph and top-level list, and an ImageView for each image, to the ll_content
 * container. Text views share their font, size and colour through setupTextView.
 */
package com.app.quantum.ui.productdetails.dynamicpage

import android.os.Bundle
import android.text.Html
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.quantum.R
import com.app.quantum.base.BaseFragment
import com.app.quantum.utils.HtmlTagHandler
import com.app.quantum.utils.ImageUtils
import com.app.quantum.utils.JustifiedTextView
import com.app.quantum.utils.ResourceUtils

import java.util.ArrayList

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Tag
import org.jsoup.select.Elements

class ProductsDynamicFragment:BaseFragment() {
    companion object {
        /**
         * Sets no arguments, so the caller must attach a bundle before the fragment is created;
         * onCreate requires one.
         */
        fun getInstance(): ProductsDynamicFragment {
            return ProductsDynamicFragment()
        }
    }
    var details: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null arguments bundle the safe call yields null and the !! throws. A bundle
        // without the key leaves details null, so nothing is rendered.
        if (arguments?.containsKey("productDynamicFeatures")!!) {
            details = arguments?.getString("productDynamicFeatures")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_dynamic_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips rendering for null, empty and whitespace-only content, for example "  \n".
        if (!details.isNullOrEmpty() && !details!!.isBlank()) {
            setHtmlContentOnUI(details)
        }
    }

    // Builds one view per supported HTML element (headings, paragraphs, lists, images)
    fun setHtmlContentOnUI(content: String?) {

        val context = requireContext()
        val resources = context.resources
        val height = resources.getDimension(R.dimen._180sdp)
        var productimages = ArrayList<String>()
        var paragraphs = ArrayList<String>()
        // Jsoup wraps a fragment in html, head and body elements. These appear in allElements but
        // match no branch below.
        val doc: Document = Jsoup.parse(content)
        // allElements is captured once, in document order with parents before children, so a
        // nested element (other than a nested list) gets its own view after its parent's view.
        val tags: Elements = doc.allElements
        for (tag in tags) {

            val htag: Tag = tag.tag()
            // matches needs the whole name to fit, so "h1" through "h6" and "hx" pass, while "h7"
            // and "head" do not.
            if (Regex("h[x1-6]").matches(htag.name)) {
                // select includes the element itself and any same-named descendants, and text()
                // joins their text with spaces.
                val headingText = tag.select(htag.name).text()
                val headingView = JustifiedTextView(context)
                headingView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                var params = headingView.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
                headingView.text = headingText
                setupTextView(headingView)
                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(headingView)
            }

            if (htag.name.equals("p", ignoreCase = true)) {
                // This keeps images out of the paragraph text. They still get their own ImageView,
                // because the img elements stay in the element list taken before the loop.
                tag.select("img").remove()


                val paragraphHtml = tag.html()
                val paragraphView = JustifiedTextView(context)
                paragraphView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                var params = paragraphView.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)

                paragraphView.setLinksClickable(true)
                paragraphView.autoLinkMask = Linkify.WEB_URLS
                // Only the inner HTML is used, so the p wrapper adds no extra paragraph spacing of
                // its own.
                paragraphView.text = Html.fromHtml(paragraphHtml)

                setupTextView(paragraphView)

                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(paragraphView)
                paragraphs.add(paragraphHtml)
            }

            // A nested list is drawn inside its parent's view only, not again as its own element.
            if (htag.name.equals("ol", ignoreCase = true) && !tag.parents().`is`("ol, ul")) {
                val orderedListHtml = tag.outerHtml()
                val orderedListView = JustifiedTextView(context)
                orderedListView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val params = orderedListView.layoutParams as LinearLayout.LayoutParams
                val contentMargin = context.resources.getDimension(R.dimen.content_margin).toInt()
                params.marginStart = contentMargin
                params.setMargins(0, 0, 0, 0)

                orderedListView.setLinksClickable(true)
                orderedListView.autoLinkMask = Linkify.WEB_URLS
                // The whole list, including its nested lists, becomes one spanned text. Tags that
                // Html does not handle itself go to HtmlTagHandler, and the null image getter
                // means images inside the list are not drawn here.
                orderedListView.text = Html.fromHtml(orderedListHtml, null, HtmlTagHandler())
                setupTextView(orderedListView)

                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(orderedListView)
            }

            if (htag.name.equals("ul", ignoreCase = true) && !tag.parents().`is`("ol, ul")) {
                val unorderedListHtml = tag.outerHtml()
                val unorderedListView = JustifiedTextView(context)
                unorderedListView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                var params = unorderedListView.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)

                unorderedListView.setLinksClickable(true)
                unorderedListView.autoLinkMask = Linkify.WEB_URLS
                unorderedListView.text = Html.fromHtml(unorderedListHtml, null, HtmlTagHandler())
                setupTextView(unorderedListView)

                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(unorderedListView)
            }

            if (htag.name.equals("img", ignoreCase = true)) {
                // select also matches the element itself, so this reads this image's own src
                // attribute.
                val img = tag.select("img").attr("src")
                val imageView = ImageView(context)
                // Images keep their natural aspect through WRAP_CONTENT width but share one fixed
                // height, taken from the _180sdp dimension converted to pixels.
                val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height.toInt())
                param.gravity = Gravity.LEFT
                imageView.layoutParams = param
                ImageUtils.loadImage(img, imageView, 0)
                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(imageView)
                productimages.add(img)
            }
        }
    }

    private fun setupTextView(textView: TextView) {
        textView.typeface = ResourceUtils.getInstance().getFont(R.font.sf_regular)
        // getDimensionPixelSize has already converted the size to pixels, so COMPLEX_UNIT_PX stops
        // setTextSize from scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireContext().resources.getDimensionPixelSize(R.dimen._5ssp).toFloat())
        textView.setTextColor(ResourceUtils.getInstance().getColor(R.color.colorBlackText))
    }
}
