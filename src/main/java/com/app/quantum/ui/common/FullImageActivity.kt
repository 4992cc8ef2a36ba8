/*
 * Fullscreen screen that shows the image from the "url" intent extra in a zoomable view and closes
 * from its close button.
 */
package com.app.quantum.ui.common

import android.os.Bundle
import android.widget.ImageView
import com.app.quantum.R
import com.app.quantum.base.BaseActivity
import com.app.quantum.customviews.TouchImageView
import com.app.quantum.utils.ImageUtils

class FullImageActivity : BaseActivity() {
    private var imageUrl: String? = null
    override fun getResourceId(): Int {
        return R.layout.activity_full_image
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeActivityFullscreen()
        imageUrl = intent.getStringExtra("url")
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }

    /**
     * Loading waits until onPostCreate, after onCreate has read the URL. A missing or empty URL
     * skips the load and leaves the view blank.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (!imageUrl.isNullOrEmpty()) {
            val imageView = findViewById<TouchImageView>(R.id.iv_full_screen)
            ImageUtils.loadImageWithoutCache(imageUrl, imageView, 0)
        }
    }
}
