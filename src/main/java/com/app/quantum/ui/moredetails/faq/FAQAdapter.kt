/*
 * Renders FAQ entries as collapsible RecyclerView rows whose answers are HTML turned into native
 * views. onBindViewHolder sets each row's title, rebuilds its answer through setHtmlContentOnUI
 * and shows or hides the expandable part from the entry's isExpanded flag. It never changes that
 * flag itself; it only reports taps to IFaqClickListener with the row position. setHtmlContentOnUI
 * parses the answer with Jsoup and walks its elements, adding one text view per heading, paragraph
 * and top-level list and one ImageView per image. The adapter reads the list passed in at
 * construction, so whoever owns that list must update it and then notify the adapter.
 */
package com.app.quantum.ui.moredetails.faq

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.FaqDataModel
import com.app.quantum.utils.HtmlTagHandler
import com.app.quantum.utils.ImageUtils
import com.app.quantum.utils.JustifiedTextView
import com.app.quantum.utils.ResourceUtils

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Tag
import org.jsoup.select.Elements

/**
 * faqList is kept as the very list passed in, so changes the caller makes to it show up after a
 * notify call; listener receives the taps from every row.
 */
class FAQAdapter(
    private val faqList: MutableList<FaqDataModel> = mutableListOf(),
    val listener: IFaqClickListener
) : RecyclerView.Adapter<FAQAdapter.ViewHolder>() {

    /**
     * Holds no cached child views, so every bind looks its children up again with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return faqList.size
    }

 override fun onBindViewHolder(holder: ViewHolder, position: Int) {
     val question = faqList[position]
     holder.itemView.findViewById<TextView>(R.id.tv_faq_title).text = question.title
     // Only details with at least one non-whitespace character are parsed and rendered; otherwise a
     // recycled row's previous answer is cleared.
     if(question.details?.isNotEmpty() == true && question.details!!.isNotBlank())
     setHtmlContentOnUI(question.details!!,holder.itemView.context,holder.itemView.findViewById<LinearLayout>(R.id.ll_content))
     else holder.itemView.findViewById<LinearLayout>(R.id.ll_content).removeAllViews()

     // Expansion state lives in the data model, so a recycled row takes the state of the entry now
     // bound to it rather than the one it showed before.
     if(question.isExpanded)
     {
         holder.itemView.findViewById<LinearLayout>(R.id.layout_expandable).visibility = View.VISIBLE
     }else{
         holder.itemView.findViewById<LinearLayout>(R.id.layout_expandable).visibility = View.GONE
     }

     // The handler passes the position captured at bind time; the listener decides what a tap
     // means and must notify the adapter for the change to show.
     holder.itemView.findViewById<LinearLayout>(R.id.layout_main).setOnClickListener {
         listener.onclick(position)
     }
 }

    interface IFaqClickListener{
        fun onclick(position: Int)
    }

    /**
     * Rebuilds ll_content from scratch for one answer. Tags other than headings, p, top-level ol
     * or ul and img add no view of their own, so text sitting directly in body or a div outside
     * those tags is not shown.
     */
    fun setHtmlContentOnUI(content : String? ,context: Context,
                           ll_content : LinearLayout
    ) {
        // Rows are recycled, so views left from the answer a row showed earlier must go before new
        // ones are appended.
        if (ll_content.childCount > 0) {
            ll_content.removeAllViews()
        }


        // One fixed height is read per call and used for every image, which is then cropped to it
        // rather than sized by its own aspect ratio.
        val imageHeight = context.getResources().getDimension(R.dimen._500sdp).toInt()


        val imgList = ArrayList<String>()
        val paraList = ArrayList<String>()
        val doc: Document = Jsoup.parse(content)
        val allTags: Elements = doc.allElements
        var html: String?
        var text: String?
        var img: String
        // allElements includes nested descendants in document order, so views are added in the
        // order their tags appear in the markup. A list inside another list is left to the outer
        // list's view.
        for (ele in allTags) {
            val tagName: Tag = ele.tag()
            // The whole tag name must match, so h1 to h6 and a tag named hx pass while h7 or h10
            // do not.
            val regex = "h[x1-6]"
            if (tagName.name.matches(regex.toRegex())) {
                // Element.select also matches ele itself, so text() gives the heading's plain
                // text; inline markup such as bold or links inside it is dropped.
                text = ele.select(tagName.name.toString()).text()

                val textView = JustifiedTextView(context)
                // Layout params are set first so the cast on the next line finds LinearLayout
                // params; a freshly created view has none and the cast would fail.
                textView.setLayoutParams(
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                )
                val params = textView.getLayoutParams() as LayoutParams
                params.setMargins(0, 0, 0, 0)
                textView.text = text
                setupTextView(textView, context)
                ll_content.addView(textView)
            }

            if (tagName.name.equals("p", true)) {
                // Images are cut from the paragraph's markup so Html.fromHtml does not render them
                // inline. They stay in allTags, which was collected before this removal, so the
                // img branch below still turns each one into its own ImageView after the
                // paragraph's text.
                ele.select("img").remove()
                html = ele.html()


                val textView = JustifiedTextView(context)
                textView.setLayoutParams(
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                )
                val params = textView.getLayoutParams() as LayoutParams
                params.setMargins(0, 0, 0, 0)
                textView.linksClickable = true
                // The link mask is set before the text because TextView applies auto-linking when
                // text is assigned. Auto-linking drops the markup's own links, so text with anchors
                // keeps them, made tappable by the movement method, instead.
                if (ele.select("a").isEmpty()) textView.autoLinkMask = Linkify.WEB_URLS
                else textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = Html.fromHtml(html)
                setupTextView(textView, context)
                ll_content.addView(textView)
                paraList.add(html)
            }
            if (tagName.name.equals("ol", true) && ele.parents().none { it.tagName() == "ol" || it.tagName() == "ul" }) {
                // outerHtml keeps the ol tag itself, so the tag handler given to Html.fromHtml
                // sees the list's own tag and not only its items.
                html = ele.outerHtml()

                val textView = JustifiedTextView(context)
                textView.setLayoutParams(
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                )
                val params = textView.getLayoutParams() as LayoutParams

                params.marginStart =
                    context.getResources().getDimension(R.dimen.content_margin).toInt()

                params.setMargins(0, 0, 0, 0)
                textView.linksClickable = true
                if (ele.select("a").isEmpty()) textView.autoLinkMask = Linkify.WEB_URLS
                else textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = Html.fromHtml(html, null, HtmlTagHandler())
                setupTextView(textView, context)
                ll_content.addView(textView)

            }

            if (tagName.name.equals("ul", true) && ele.parents().none { it.tagName() == "ol" || it.tagName() == "ul" }) {
                html = ele.outerHtml()

                val textView = JustifiedTextView(context)
                textView.setLayoutParams(
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                )
                val params = textView.getLayoutParams() as LayoutParams
                params.setMargins(0, 0, 0, 0)
                textView.linksClickable = true
                if (ele.select("a").isEmpty()) textView.autoLinkMask = Linkify.WEB_URLS
                else textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = Html.fromHtml(html, null, HtmlTagHandler())
                setupTextView(textView, context)
                ll_content.addView(textView)

            }

            if (tagName.name.equals("img", true)) {
                // On an img element select matches the element itself, so this reads its own src
                // attribute; a missing src yields an empty string that is passed on unchanged.
                img = ele.select("img").attr("src")

                val imageView = ImageView(context)
                val params = LayoutParams(
                        LayoutParams.MATCH_PARENT, imageHeight
                )
                params.gravity = Gravity.LEFT
                imageView.layoutParams = params
                imageView.scaleType = ScaleType.CENTER_CROP

                ImageUtils.loadImage(img, imageView, 0)
                ll_content.addView(imageView)
                imgList.add(img)
            }


        }
    }

    /**
     * Gives every text view the same font, size and colour, so headings, set as plain text, render
     * in the same style as paragraphs.
     */
    private fun setupTextView(textView: TextView, context: Context) {
        textView.typeface = ResourceUtils.getInstance().getFont(R.font.sf_regular)
        // getDimensionPixelSize already converts the scaled size to pixels, so the unit is PX;
        // passing it as SP would scale it a second time.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen._5ssp).toFloat()
        )
        textView.setTextColor(
            ResourceUtils.getInstance()
                .getColor(R.color.colorBlackText)
        )
    }
}
