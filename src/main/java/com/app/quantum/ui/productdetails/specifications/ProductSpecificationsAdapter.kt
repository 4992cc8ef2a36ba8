/*
 * Binds specification items into name and value rows and turns footnote markers into superscript.
 * A name with a footNoteNum is shown as "name num", with the number raised. A value containing "("
 * is split on ")", and each "text(note)" piece becomes "text note" with the note raised. Pieces
 * without "(" are appended unchanged. The ViewHolder reads specificationList by position at bind
 * time, so it always shows the list the adapter currently holds.
 */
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
            // A null or empty footNoteNum shows the plain name.
            if (specificationList[position].footNoteNum.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_name).text = specificationList[position].name
            } else {
                val name = specificationList[position].name!!
                val footNoteNum = specificationList[position].footNoteNum!!

                val superscriptSpan = SuperscriptSpan()
                val strSpan = SpannableStringBuilder("$name $footNoteNum")
                // The span runs from the separating space to the end. For name "Width" and
                // footNoteNum "2", the text "Width 2" gets a span over indices 5 to 7, which is "
                // 2".
                strSpan.setSpan(
                    superscriptSpan,
                    name.length,
                    name.length + footNoteNum.length + 1,
                    Spannable.SPAN_POINT_MARK
                )
                itemView.findViewById<TextView>(R.id.tv_name).text = strSpan
            }

            val value = specificationList[position].value
            // Parts written as "text(note)" get the note shown as superscript
            if (value?.contains("(") == true) {
                // Example: "5V(1) max(2)" splits into "5V(1", " max(2" and "". These become "5V 1"
                // and " max 2", each with its note raised, and the empty piece adds nothing,
                // giving "5V 1 max 2".
                val strings = value.split(")")
                val ssBuilder = SpannableStringBuilder()
                strings.forEach { str ->
                    if(str.contains("(")){
                        var text =  str+")"
                        val mainText = text.substringBefore("(")
                        // split removed every ")", so the only one is the one just appended. note
                        // is everything between the first "(" and the end.
                        val note = text.substring(text.indexOf("(") + 1, text.indexOf(")"))
                        val superscriptSpan = SuperscriptSpan()
                        val strSpan = SpannableStringBuilder("$mainText $note")
                        strSpan.setSpan(
                            superscriptSpan,
                            mainText.length,
                            mainText.length + note.length + 1,
                            Spannable.SPAN_POINT_MARK
                        )
                        ssBuilder.append(strSpan)

                    }else{
                        // This covers text after the last ")" and any piece with no "("; the ")"
                        // removed by split is not put back.
                        ssBuilder.append(str)
                    }
                }
                itemView.findViewById<TextView>(R.id.tv_value).text = ssBuilder

            }else{
                // Values without "(", and null values, are shown as they are; TextView shows null
                // as empty text.
                itemView.findViewById<TextView>(R.id.tv_value).text = value

            }
        }

    }
}
