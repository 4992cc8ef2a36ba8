package com.app.quantum.ui.productdetails.specifications

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.quantum.R
import com.app.quantum.model.SpecificationsListItem

class ProductSpecificationsAdapter(var specificationList : List<SpecificationsListItem>):
    RecyclerView.Adapter<ProductSpecificationsAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return specificationList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mConvertView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_specifications, parent, false)
        return ViewHolder(mConvertView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            if (specificationList[position].footNoteNum.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_name).text = specificationList[position].name
            } else {
                // A row with a footnote number must also have a name, or this throws.
                val footNoteText = specificationList[position].name!!
                val footerNote = specificationList[position].footNoteNum!!

                val superscriptSpan = SuperscriptSpan()
                val strSpan = SpannableStringBuilder("$footNoteText $footerNote")
                // The span covers the space and the note. For example, "Weight" and "2" give
                // "Weight 2", and the span runs from 6 to 8.
                strSpan.setSpan(
                    superscriptSpan,
                    footNoteText.length,
                    footNoteText.length + footerNote.length + 1,
                    Spannable.SPAN_POINT_MARK
                )
                itemView.findViewById<TextView>(R.id.tv_name).text = strSpan
            }

            val strg = specificationList[position].value
            // Parts written as "text(note)" get the note shown as superscript
            if (strg?.contains("(") == true) {
                // For example, "5(a) kg(b)" splits into "5(a", " kg(b" and "". Parts with "("
                // become "5 a" and " kg b" with the notes raised. The empty tail is appended
                // unchanged.
                val strings = strg.split(")")
                val ssBuilder = SpannableStringBuilder()
                strings.forEach { str ->
                    if(str.contains("(")){
                        var text =  str+")"
                        val text1 = text.substringBefore("(")
                        // split removed every ")", so the only one is the one just appended. text2
                        // is everything between the first "(" and the end.
                        val text2 = text.substring(text.indexOf("(") + 1, text.indexOf(")"))
                        val superscriptSpan = SuperscriptSpan()
                        val strSpan = SpannableStringBuilder("$text1 $text2")
                        strSpan.setSpan(
                            superscriptSpan,
                            text1.length,
                            text1.length + text2.length + 1,
                            Spannable.SPAN_POINT_MARK
                        )
                        ssBuilder.append(strSpan)

                    }else{
                        ssBuilder.append(str)
                    }
                }
                itemView.findViewById<TextView>(R.id.tv_value).text = ssBuilder

            }else{
                itemView.findViewById<TextView>(R.id.tv_value).text = strg

            }
        }

    }
}
