// Plain stand-in for the PDF SDK's viewer activity (the SDK can't be had here): shows the document's name, renders nothing.
package com.pspdfkit.ui

import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pspdfkit.R

/** Shows the document given as the Intent's data Uri, with one menu item per id of [onGenerateMenuItemIds]; its own items do nothing. */
open class PdfActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = intent.data?.lastPathSegment
        })
    }

    /** Subclasses edit the list of item ids; an id not listed in [menuTitles] gets an item without title or icon. */
    open fun onGenerateMenuItemIds(menuItems: MutableList<Int>): MutableList<Int> = menuItems

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        for (id in onGenerateMenuItemIds(menuTitles.keys.toMutableList())) {
            val item = menu.add(Menu.NONE, id, Menu.NONE, menuTitles[id]?.let { getString(it) })
            if (id in menuTitles) item.setIcon(R.drawable.pspdf__ic_menu)
        }
        return true
    }

    companion object {
        val MENU_OPTION_THUMBNAIL_GRID = R.id.pspdf__menu_option_thumbnail_grid
        val MENU_OPTION_SEARCH = R.id.pspdf__menu_option_search
        val MENU_OPTION_OUTLINE = R.id.pspdf__menu_option_outline
        val MENU_OPTION_EDIT_ANNOTATIONS = R.id.pspdf__menu_option_edit_annotations
        val MENU_OPTION_SHARE = R.id.pspdf__menu_option_share
        val MENU_OPTION_SETTINGS = R.id.pspdf__menu_option_settings

        /** The default items, in order, with their titles. */
        private val menuTitles = linkedMapOf(
            MENU_OPTION_THUMBNAIL_GRID to R.string.pspdf__menu_thumbnail_grid,
            MENU_OPTION_SEARCH to R.string.pspdf__menu_search,
            MENU_OPTION_OUTLINE to R.string.pspdf__menu_outline,
            MENU_OPTION_EDIT_ANNOTATIONS to R.string.pspdf__menu_edit_annotations,
            MENU_OPTION_SHARE to R.string.pspdf__menu_share,
            MENU_OPTION_SETTINGS to R.string.pspdf__menu_settings
        )
    }
}
