/*
 * Each call builds one Glide request and applies the placeholder and error drawables only when
 * their resource ids are non-zero.
 */
package fentario.mchatcore.imageloader2

import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide

/**
 * Loads images from a url into plain ImageViews (e.g. ShapeableImageView) with Glide.
 */
object ImageLoader {

    class Options {
        /** Shown while loading; 0 for none. */
        @DrawableRes
        var placeholderRes: Int = 0

        /** Shown when the load fails; 0 for none. */
        @DrawableRes
        var errorRes: Int = 0
    }

    @JvmStatic
    @JvmOverloads
    fun load(view: ImageView, url: String?, options: Options.() -> Unit = {}) {
        val o = Options().apply(options)
        // Glide.with(view) ties the request to the lifecycle of the view's host, and a null url is
        // passed straight to Glide.
        var request = Glide.with(view).load(url)
        if (o.placeholderRes != 0) request = request.placeholder(o.placeholderRes)
        if (o.errorRes != 0) request = request.error(o.errorRes)
        request.into(view)
    }
}
