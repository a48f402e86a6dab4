package com.renbera.general.base

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The navigation drawer's rows: one title a feature of the app; a tap hands the feature on. The
 * list screens show their items with it too.
 */
class NavigationAdapter<T>(
    private val items: List<T>,
    private val title: (T) -> CharSequence?,
    private val onOpen: (T) -> Unit
) : RecyclerView.Adapter<NavigationAdapter.Row>() {

    class Row(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return Row(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) })
    }

    override fun onBindViewHolder(row: Row, position: Int) {
        val item = items[position]
        row.title.text = title(item)
        row.title.setOnClickListener { onOpen(item) }
    }

    override fun getItemCount() = items.size
}
