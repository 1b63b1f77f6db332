/*
 * Shows one tutorial image whose URL arrives in the fragment arguments: newInstance stores it,
 * onCreate reads it, and onViewCreated starts loading. A bundled asset named from the URL's hash
 * is decoded first; if that yields nothing, Glide loads a matching bundled resource or the URL.
 * Both paths need the created view to reach the ImageView.
 */
package com.zenvevia.amp.lib.tutorial

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenvevia.amp.lib.LibraryApplication
import com.zenvevia.amp.lib.R
import com.zenvevia.amp.lib.image.ImageFinder
import com.zenvevia.amp.lib.web.AbstractWebviewManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target

class ImageFragment : Fragment() {
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(URL_EXTRA)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_image, container, false)

    /**
     * Loading starts here because the helpers find the ImageView through view, which is only set
     * once onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadImage()
    }

    /**
     * Never throws: any exception, such as a missing asset or a missing view, returns null so
     * loadImage falls back to Glide; use closes the asset stream.
     */
    private fun loadBitmapFromCache(): Bitmap? {
        val localImagePath = AbstractWebviewManager.getMD5ImagePath(url)
        return try {
            LibraryApplication.context.assets.open(localImagePath).use {
                val opts = BitmapFactory.Options()
                opts.inJustDecodeBounds = true

                val startingSampleSize = 1
                var runningSampleSize = startingSampleSize

                // To conserve memory while loading the bitmap image we will get the sample size
                while (true) {
                    // Doubles the sample size while half the scaled width is at least the
                    // ImageView width, e.g. width 2000, view 300: size 1 gives 1000 and size 2
                    // gives 500, so both continue; size 4 gives 250, below 300, so the loop stops
                    // at 4.
                    var outWidth = opts.outWidth
                    outWidth /= runningSampleSize
                    val halfWidth = outWidth / 2
                    // A half-width of zero also ends the loop, leaving the sample size at 1.
                    if (halfWidth == 0 || halfWidth < view!!.findViewById<ImageView>(R.id.ivImage).width) break
                    runningSampleSize *= 2
                }


                val newOptions = BitmapFactory.Options()
                newOptions.inScaled = false
                newOptions.inSampleSize = runningSampleSize
                //the sample size is to the power of 2
                BitmapFactory.decodeStream(it, null, newOptions)
            }
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * A non-zero resource id means the image ships with the app and is loaded instead of the URL;
     * the two branches differ only in what is passed for the URL case.
     */
    private fun loadBitmap(target: SimpleTarget<Bitmap>) {
        val url = this.url
        val file = ImageFinder.getImageName(url).trim()
        val trimmedUrl = this.url?.trim()
        val md5Hash = ImageFinder.getMd5FileName(trimmedUrl, file)
        val resId = ImageFinder.getResourceId(md5Hash, file)
        view!!.findViewById<ImageView>(R.id.ivImage).tag = file
        val app = LibraryApplication.context as LibraryApplication
        val rpc = app.utilRequestPropertyClass
        if (rpc.callSubClass()) {
            Glide.with(LibraryApplication.context)
                    .load(if (resId != 0) resId else rpc.setRequestProperty(trimmedUrl))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(LibraryApplication.context.resources.getColor(android.R.color.white))
                    .into(target)
        } else {
            Glide.with(LibraryApplication.context)
                    .load(if (resId != 0) resId else trimmedUrl)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(LibraryApplication.context.resources.getColor(android.R.color.white))
                    .into(target)
        }
    }

    private fun loadImage() {
        val bitmap = loadBitmapFromCache()
        if (bitmap != null) {
            view!!.findViewById<ImageView>(R.id.ivImage).setImageBitmap(bitmap)
        } else {
            // Requests the bitmap at its original dimensions; the callback rechecks view because
            // the fragment's view may be gone when the load finishes.
            loadBitmap(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                    if (resource != null && view?.findViewById<ImageView>(R.id.ivImage) != null) {
                        view!!.findViewById<ImageView>(R.id.ivImage).setImageBitmap(resource)
                    }
                }
            })
        }
    }

    companion object {

        private const val URL_EXTRA = "URL_EXTRA"

        @JvmStatic
        fun newInstance(url: String) =
                ImageFragment().apply {
                    arguments = Bundle().apply {
                        putString(URL_EXTRA, url)
                    }
                }

    }
}
