package com.app.quantum.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Loads remote images into views through Glide. The placeholder shows while loading and on
 * failure; 0 means none.
 */
object ImageUtils {

    fun loadImage(url: String?, imageView: ImageView, placeHolderResId: Int) {
        Glide.with(imageView).load(url).placeholder(placeHolderResId).error(placeHolderResId)
            .into(imageView)
    }

    fun loadCircularImage(url: String?, imageView: ImageView, placeHolderResId: Int) {
        Glide.with(imageView).load(url).circleCrop().placeholder(placeHolderResId)
            .error(placeHolderResId).into(imageView)
    }

    /**
     * Always fetches the image again, keeping it in neither the memory nor the disk cache.
     */
    fun loadImageWithoutCache(url: String?, imageView: ImageView, placeHolderResId: Int) {
        Glide.with(imageView).load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true).placeholder(placeHolderResId).error(placeHolderResId)
            .into(imageView)
    }
}
