package com.renbera.modules.tag.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.appsetup.AppSetupManager
import com.renbera.general.databinding.TagRowBinding
import com.renbera.modules.tag.api.model.Tag

/**
 * A row per tag with its name and a choice of interest level. Choosing another level calls
 * onLevelChanged with the tag at that level and shows the row as updating (its choice shown, the
 * choices locked) until finishUpdatingTag gives the tag as it now stands.
 */
class TagAdapter(
    private var tags: List<Tag>,
    private val context: Context,
    private val appSetupManager: AppSetupManager,
    private val onLevelChanged: (Tag) -> Unit
) : RecyclerView.Adapter<TagAdapter.ViewHolder>() {

    class ViewHolder(val binding: TagRowBinding) : RecyclerView.ViewHolder(binding.root)

    private val levels = context.resources.getStringArray(R.array.tag_interest_levels)

    /** The level chosen for each tag whose update is under way, by tag id. */
    private val updating = mutableMapOf<Long, Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = TagRowBinding.inflate(LayoutInflater.from(context), parent, false)
        levels.forEach { binding.tagLevels.addView(RadioButton(context).apply { id = View.generateViewId(); text = it }) }
        binding.tagName.setTextColor(Color.parseColor(appSetupManager.darkAccentColor))
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = tags[position]
        val group = holder.binding.tagLevels
        holder.binding.tagName.text = tag.name
        group.setOnCheckedChangeListener(null)
        group.getChildAt(updating[tag.id] ?: tag.level)?.let { group.check(it.id) }
        for (i in 0 until group.childCount) group.getChildAt(i).isEnabled = tag.id !in updating
        holder.binding.tagUpdating.visibility = if (tag.id in updating) View.VISIBLE else View.GONE
        group.setOnCheckedChangeListener { _, checkedId ->
            val at = holder.adapterPosition
            val level = group.indexOfChild(group.findViewById(checkedId))
            if (at != RecyclerView.NO_POSITION && level != tags[at].level) {
                updating[tags[at].id] = level
                notifyItemChanged(at)
                onLevelChanged(tags[at].copy(level = level))
            }
        }
    }

    override fun getItemCount() = tags.size

    override fun getItemId(position: Int) = tags[position].id

    fun updateTagList(tags: List<Tag>) {
        this.tags = tags
        notifyDataSetChanged()
    }

    /** Ends the tag's updating state and shows it as given. */
    fun finishUpdatingTag(tag: Tag) {
        updating.remove(tag.id)
        val at = tags.indexOfFirst { it.id == tag.id }
        if (at >= 0) {
            tags = tags.toMutableList().also { it[at] = tag }
            notifyItemChanged(at)
        }
    }
}
