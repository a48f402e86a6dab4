/*
 * Binds audio items into rows, inflating the podcast or the audio layout depending on isPodcast.
 * For a podcast, the detail line is the date: each pattern in dateFormats is tried in order, and
 * the first that parses sets the device's medium date style. If none parses, the date is shown as
 * written. A tap looks up the item at the holder's current position.
 */
package com.renbera.modules.audio.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.modules.audio.api.model.AudioItem
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lists audio items: title and text, or for a podcast title and date (shown in the device's form
 * when one of dateFormats reads it). A tap hands the row's item to onItemClick.
 */
class AudioAdapter(
    items: List<AudioItem>?,
    private val context: Context,
    private val isPodcast: Boolean,
    var dateFormats: List<String>?,
    private val onItemClick: (AudioItem?) -> Unit
) : RecyclerView.Adapter<AudioAdapter.ViewHolder>() {

    /**
     * A copy of the given list, with null read as empty, so later changes to the caller's list
     * don't reach the adapter. The copy is public and mutable, and any change made through it
     * needs a notify call before rows update.
     */
    val audioItems: MutableList<AudioItem> = ArrayList(items ?: emptyList())

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = ViewCompat.requireViewById(view, R.id.row_title)
        val detail: TextView = ViewCompat.requireViewById(view, R.id.row_detail)
    }

    override fun getItemCount(): Int = audioItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row = if (isPodcast) R.layout.podcast_row else R.layout.audio_row
        return ViewHolder(LayoutInflater.from(context).inflate(row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = audioItems[position]
        holder.title.text = item.title
        holder.detail.text = if (isPodcast) showDate(item.date) else item.audioDescription
        // The position is read when the tap happens, so the right item is handed on after rows
        // move. NO_POSITION is -1, which getOrNull turns into null.
        holder.itemView.setOnClickListener { onItemClick(audioItems.getOrNull(holder.adapterPosition)) }
    }

    private fun showDate(date: String?): String? {
        // A pattern whose parse throws, whether the pattern is invalid or the text doesn't match,
        // yields null, and the next pattern is tried. With null or empty dateFormats, no pattern
        // is tried.
        val parsed = dateFormats.orEmpty().firstNotNullOfOrNull { format ->
            try {
                // A null date is parsed as an empty string. Locale.US keeps month and day names
                // read in English whatever the device language.
                SimpleDateFormat(format, Locale.US).parse(date ?: "")
            } catch (e: Exception) {
                null
            }
        }
        // When nothing parses, the raw text is shown, which may be null. dateFormats can be
        // replaced, but rows already bound keep their old text until they are bound again.
        return parsed?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) } ?: date
    }
}
