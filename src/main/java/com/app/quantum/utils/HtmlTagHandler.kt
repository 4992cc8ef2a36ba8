package com.app.quantum.utils

import android.text.Editable
import android.text.Html
import android.text.style.BulletSpan
import org.xml.sax.XMLReader

/**
 * Renders list markup that Html.fromHtml leaves to its tag handler: <ol> items numbered, <ul> items
 * bulleted.
 */
class HtmlTagHandler : Html.TagHandler {
    // One entry per open list: the next number of an <ol>, or 0 for a <ul>
    private val listNumbers = ArrayDeque<Int>()
    // Where each open <ol> starts in the output
    private val olStarts = ArrayDeque<Int>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag.lowercase()) {
            "ul" -> if (opening) listNumbers.addLast(0) else listNumbers.removeLastOrNull()
            "ol" -> if (opening) {
                listNumbers.addLast(1)
                olStarts.addLast(output.length)
            } else {
                listNumbers.removeLastOrNull()
                olStarts.removeLastOrNull()?.let { numberBullets(output, it) }
            }
            // Before Android 7 the framework hands <li> (and <ul>) over to this handler
            "li" -> {
                if (output.isNotEmpty() && output.last() != '\n') output.append('\n')
                val number = listNumbers.lastOrNull() ?: 0
                if (opening && number > 0) {
                    output.append("$number. ")
                    listNumbers[listNumbers.lastIndex] = number + 1
                } else if (opening) {
                    output.append("• ")
                }
            }
        }
    }

    /**
     * From Android 7 the framework draws a bullet for every <li> itself; inside an <ol> each bullet
     * becomes its number.
     */
    private fun numberBullets(output: Editable, start: Int) {
        val bullets = output.getSpans(start, output.length, BulletSpan::class.java)
            .filter { output.getSpanStart(it) >= start }.sortedBy { output.getSpanStart(it) }
        for (index in bullets.indices.reversed()) {
            val at = output.getSpanStart(bullets[index])
            output.removeSpan(bullets[index])
            output.insert(at, "${index + 1}. ")
        }
    }
}
