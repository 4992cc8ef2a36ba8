/*
 * Binds each ProductColorsItem to a row that shows a color circle. Items whose type is "image"
 * load their colorIcon as a circular image, and all others get a circle drawable tinted from
 * colorCode. A tap passes the row's position to IProductColor.onColorClick, and isSelected
 * enlarges the circle and shows the selection mark. Because rows are recycled, every bind resets
 * the circle's image and background before drawing it again.
 */
package com.app.quantum.ui.productdetails

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.quantum.R
import com.app.quantum.model.ProductColorsItem
import com.app.quantum.utils.ImageUtils

class ProductColorListAdapter(
    var colorList: List<ProductColorsItem?>,
    var listener: IProductColor
) : RecyclerView.Adapter<ProductColorListAdapter.ViewHolder>() {

    interface IProductColor {
        fun onColorClick(position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return colorList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowItem = LayoutInflater.from(parent.context).inflate(
            R.layout.item_color_list,
            parent, false
        )
        return ViewHolder(rowItem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {

            // A null item or a null type goes to the color branch below.
            if (
                (colorList[position]?.type != null) &&
                (colorList[position]?.type!!.equals("image"))
            ) {
                // Drops a tinted circle drawable that a recycled color row may have left, so it
                // does not show behind the loaded icon.
                itemView.findViewById<ImageView>(R.id.view_circle).background = null
                ImageUtils.loadCircularImage(
                    colorList[position]?.colorIcon,
                    itemView.findViewById(R.id.view_circle),
                    0
                )

            } else {
                try {
                    // Clears an icon left behind by a recycled image row, and the tint of a
                    // recycled color row.
                    itemView.findViewById<ImageView>(R.id.view_circle).setImageResource(0)
                    itemView.findViewById<ImageView>(R.id.view_circle)
                        .setImageBitmap(null)
                    itemView.findViewById<ImageView>(R.id.view_circle).background = null
                    if (!colorList[position]?.colorCode.isNullOrEmpty()) {
                        // Color.parseColor accepts forms such as "#RRGGBB" and throws
                        // IllegalArgumentException for anything else, which the catch below
                        // absorbs.
                        val color = Color.parseColor(colorList[position]?.colorCode)
                        // mutate gives this row its own drawable state, so the color filter does
                        // not spread to other users of the same shape resource.
                        val drawable =
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.shape_circle_color_list
                            )!!.mutate()
                        // MULTIPLY scales the shape's own colors by the parsed color, so a white
                        // shape would come out in exactly that color.
                        drawable.colorFilter = PorterDuffColorFilter(
                            color, PorterDuff.Mode.MULTIPLY
                        )
                        itemView.findViewById<ImageView>(R.id.view_circle).background = drawable
                        itemView.findViewById<ImageView>(R.id.view_circle).requestLayout()
                    }
                } catch (e: IllegalArgumentException) {
                    // an unparsable color code leaves the circle without a tint
                }

            }
            itemView.setOnClickListener {
                listener.onColorClick(position)
            }

            // These layout params are in pixels. The hollow ring is always 105 by 105, and the
            // inner circle is 105 when selected and 75 otherwise, so an unselected circle is 30
            // pixels narrower than its ring.
            itemView.findViewById<View>(R.id.view_hollow_circle).layoutParams.height = 105
            itemView.findViewById<View>(R.id.view_hollow_circle).layoutParams.width = 105
            // Sizes and visibility are set in both branches on every bind, because a recycled row
            // keeps whatever params its last item gave it.
            if (colorList[position]!!.isSelected) {
                itemView.findViewById<ImageView>(R.id.view_circle).layoutParams.height = 105
                itemView.findViewById<ImageView>(R.id.view_circle).layoutParams.width = 105
                itemView.findViewById<ImageView>(R.id.iv_selection).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.view_circle).layoutParams.height = 75
                itemView.findViewById<ImageView>(R.id.view_circle).layoutParams.width = 75
                itemView.findViewById<ImageView>(R.id.iv_selection).visibility = View.GONE
            }
        }
    }
}
