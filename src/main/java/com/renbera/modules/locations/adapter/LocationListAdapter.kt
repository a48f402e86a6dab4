/*
 * Shows locations as rows and, on a tap, replaces the activity's content_container with a
 * LocationDetailFragment that carries the tapped item in its arguments. The adapter only reads the
 * list it was given. onBindViewHolder sets a new click listener on each bind, so a recycled row
 * always acts for the location it now shows.
 */
package com.renbera.modules.locations.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.databinding.LocationListRowBinding
import com.renbera.modules.locations.api.model.LocationInfoItem
import com.renbera.modules.locations.fragment.LocationDetailFragment

/**
 * One row per location (name, city); a tap opens the location's detail in the activity's
 * content_container (back returns to the list) and passes its name to onLocationClick.
 */
class LocationListAdapter(
    private val locations: List<LocationInfoItem>,
    private val onLocationClick: (String) -> Unit
) : RecyclerView.Adapter<LocationListAdapter.ViewHolder>() {

    class ViewHolder(val binding: LocationListRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LocationListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val location = locations[position]
        holder.binding.locationName.text = location.name
        holder.binding.locationCity.text = location.city
        /**
         * The listener casts the row's context to FragmentActivity; a row inflated under any other
         * context type would throw ClassCastException on tap.
         */
        holder.itemView.setOnClickListener {
            val fragment = LocationDetailFragment()
            // The item is stored under "location_item", which a Bundle accepts because
            // LocationInfoItem is Parcelable.
            fragment.arguments = bundleOf("location_item" to location)
            (it.context as FragmentActivity).supportFragmentManager.beginTransaction()
                .replace(R.id.content_container, fragment)
                .addToBackStack(null)
                .commit()
            // A missing name is passed on as an empty string, so the callback never receives null.
            onLocationClick(location.name ?: "")
        }
    }

    override fun getItemCount(): Int = locations.size
}
