/*
 * Shows a PDF through the PSPDFKit activity with a trimmed toolbar and an extra close item.
 * onGenerateMenuItemIds decides which toolbar item ids exist, dropping several built-in ones and
 * inserting the custom back id after share. onCreateOptionsMenu then relabels and tints that item,
 * and onOptionsItemSelected makes it act like back.
 */
package com.app.quantum.ui.pdf

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.app.quantum.R
import com.app.quantum.utils.ResourceUtils
import com.pspdfkit.ui.PdfActivity

class PDFActivity : PdfActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // This item exists because onGenerateMenuItemIds added its id; its title and icon are
        // replaced here.
        val itemMenu = menu.findItem(R.id.action_back);
        itemMenu.title = ResourceUtils.getInstance().getString(R.string.cancel_downloading)
        itemMenu.setIcon(R.drawable.ic_close)
        // Reads the icon colour from the theme's PSPDFKit action bar icon style so the custom icon
        // matches the built-in ones, falling back to white when the style gives no colour; the
        // array is recycled once read.
        val typedArray = theme.obtainStyledAttributes(
            null,
            R.styleable.pspdf__ActionBarIcons,
            R.attr.pspdf__actionBarIconsStyle,
            R.style.PSPDFKit_ActionBarIcons
        )
        var tintColor = ContextCompat.getColor(this, android.R.color.white)
        tintColor = typedArray.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, tintColor)
        typedArray.recycle()

        val icon = itemMenu.icon
        DrawableCompat.setTint(icon, tintColor)
        itemMenu.setIcon(icon);
        // Forces whichever item sits at index 1 of the menu to always show on the bar rather than
        // in the overflow.
        menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true
    }

    override fun onGenerateMenuItemIds(menuItems: MutableList<Int>): MutableList<Int> {
        // Remove these items from the menu
        menuItems.remove(MENU_OPTION_OUTLINE)
        menuItems.remove(MENU_OPTION_SEARCH)
        menuItems.remove(MENU_OPTION_EDIT_ANNOTATIONS)
        menuItems.remove(MENU_OPTION_THUMBNAIL_GRID)
        menuItems.remove(MENU_OPTION_SETTINGS)

        // Place the custom close item right after the share item.
        menuItems.add(menuItems.indexOf(MENU_OPTION_SHARE) + 1, R.id.action_back)

        // Had share been absent, indexOf would give -1, and adding one would have inserted the
        // close item at index 0, the front.
        return menuItems
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close item behaves exactly like the back action, while every other item keeps the
        // library's own handling.
        return if (item.itemId == R.id.action_back) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
