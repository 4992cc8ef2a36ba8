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
        fun getInstance(): ProductsDynamicFragment {
            return ProductsDynamicFragment()
        }
    }
    var details: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments bundle must be set; with no bundle the !! throws.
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
        // A null, empty or whitespace-only string leaves ll_content with no children.
        if (!details.isNullOrEmpty() && !details!!.isBlank()) {
            setHtmlContentOnUI(details)
        }
    }

    // Builds one view per supported HTML element (headings, paragraphs, lists, images)
    fun setHtmlContentOnUI(content: String?) {

        // requireContext and requireView throw unless the fragment has a view, so call this only
        // after onViewCreated.
        val context = requireContext()
        val resources = context.resources
        val height = resources.getDimension(R.dimen._180sdp)
        var productimages = ArrayList<String>()
        var paragraphs = ArrayList<String>()
        val doc: Document = Jsoup.parse(content)
        // allElements is captured once, in document order with parents before children, so a
        // nested element (other than a nested list) gets its own view after its parent's view.
        val tags: Elements = doc.allElements
        for (tag in tags) {

            val htag: Tag = tag.tag()
            // The whole name must match, so h1 to h6 and hx qualify.
            if (Regex("h[x1-6]").matches(htag.name)) {
                // select includes the heading itself and any same-named descendants, and text()
                // joins their text.
                val hotag = tag.select(htag.name.toString()).text()
                val mtxories = JustifiedTextView(context)
                mtxories.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                var params = mtxories.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
                mtxories.text = hotag
                setupTextView(mtxories)
                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(mtxories)
            }

            if (htag.name.equals("p", ignoreCase = true)) {
                // This keeps images out of the paragraph text. They still get their own ImageView,
                // because the img elements stay in the list taken at 119.
                tag.select("img").remove()


                val amtel = tag.html()
                val ptagtext = JustifiedTextView(context)
                ptagtext.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                var params = ptagtext.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)

                ptagtext.setLinksClickable(true)
                ptagtext.autoLinkMask = Linkify.WEB_URLS
                ptagtext.text = Html.fromHtml(amtel)

                setupTextView(ptagtext)

                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(ptagtext)
                paragraphs.add(amtel)
            }

            // A nested list is drawn inside its parent's view only, not again as its own element.
            if (htag.name.equals("ol", ignoreCase = true) && !tag.parents().`is`("ol, ul")) {
                val olstrong = tag.outerHtml()
                val olbuttontext = JustifiedTextView(context)
                olbuttontext.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val params = olbuttontext.layoutParams as LinearLayout.LayoutParams
                val contentmaringint = context.resources.getDimension(R.dimen.content_margin).toInt()
                params.marginStart = contentmaringint
                params.setMargins(0, 0, 0, 0)

                olbuttontext.setLinksClickable(true)
                olbuttontext.autoLinkMask = Linkify.WEB_URLS
                // HtmlTagHandler receives the tags that Html.fromHtml does not handle itself.
                olbuttontext.text = Html.fromHtml(olstrong, null, HtmlTagHandler())
                setupTextView(olbuttontext)

                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(olbuttontext)
            }

            if (htag.name.equals("ul", ignoreCase = true) && !tag.parents().`is`("ol, ul")) {
                val ulstrong = tag.outerHtml()
                val ulbuttontext = JustifiedTextView(context)
                ulbuttontext.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                var params = ulbuttontext.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)

                ulbuttontext.setLinksClickable(true)
                ulbuttontext.autoLinkMask = Linkify.WEB_URLS
                ulbuttontext.text = Html.fromHtml(ulstrong, null, HtmlTagHandler())
                setupTextView(ulbuttontext)

                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(ulbuttontext)
            }

            if (htag.name.equals("img", ignoreCase = true)) {
                val img = tag.select("img").attr("src")
                val mtxories = ImageView(context)
                // Images keep a fixed height of _180sdp, and their width follows the image.
                val param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height.toInt())
                param.gravity = Gravity.LEFT
                mtxories.layoutParams = param
                ImageUtils.loadImage(img, mtxories, 0)
                requireView().findViewById<LinearLayout>(R.id.ll_content).addView(mtxories)
                productimages.add(img)
            }
        }
    }

    private fun setupTextView(mxtcap: TextView) {
        mxtcap.typeface = ResourceUtils.getInstance().getFont(R.font.sf_regular)
        mxtcap.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireContext().resources.getDimensionPixelSize(R.dimen._5ssp).toFloat())
        mxtcap.setTextColor(ResourceUtils.getInstance().getColor(R.color.colorBlackText))
    }
}
