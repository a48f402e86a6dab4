package com.renbera.general.base

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.appsetup.models.AppFeature

/** The navigation drawer's rows: one title a feature of the app; a tap hands the feature on. */
class NavigationAdapter(
    private val features: List<AppFeature>,
    private val onOpen: (AppFeature) -> Unit
) : RecyclerView.Adapter<NavigationAdapter.Row>() {

    class Row(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return Row(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) })
    }

    override fun onBindViewHolder(row: Row, position: Int) {
        val feature = features[position]
        row.title.text = feature.title
        row.title.setOnClickListener { onOpen(feature) }
    }

    override fun getItemCount() = features.size
}
