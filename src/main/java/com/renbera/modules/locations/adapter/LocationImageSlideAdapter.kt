/*
 * Binds a fixed list of image URLs to full-size, center-cropped ImageViews, one per page, and
 * loads each image with Glide tied to the given fragment's lifecycle.
 */
package com.renbera.modules.locations.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** The pages of a location's image pager: one image (by URL) per page. */
class LocationImageSlideAdapter(private val fragment: Fragment, private val images: List<String>) :
    RecyclerView.Adapter<LocationImageSlideAdapter.ViewHolder>() {

    /**
     * The holder's whole view is the ImageView, so binding needs no lookups.
     */
    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val image = ImageView(parent.context)
        /**
         * The view is built in code with MATCH_PARENT on both sides so that it fills the whole
         * page.
         */
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return ViewHolder(image)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide.with(fragment) pauses loads when the fragment stops, and into cancels any load
        // still pending on a recycled view.
        Glide.with(fragment).load(images[position]).into(holder.image)
    }

    override fun getItemCount(): Int = images.size
}
