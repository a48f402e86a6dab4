/*
 * Shows the channels in a RecyclerView, each row with a name and an unread badge. updateChannels
 * replaces the list and redraws all rows. Row taps go to the onClick callback passed in at
 * construction, which ChatChannelFragment uses to open the channel.
 */
package com.renbera.modules.chat.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.databinding.ChatChannelRowBinding
import com.renbera.modules.chat.api.model.ChatChannel

/** The channel list: each row shows the name and the unread count, and opens the channel. */
class ChatChannelAdapter(private val onClick: (ChatChannel) -> Unit) :
    RecyclerView.Adapter<ChatChannelAdapter.ViewHolder>() {

    private var channels: List<ChatChannel> = emptyList()

    class ViewHolder(val binding: ChatChannelRowBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateChannels(channels: List<ChatChannel>) {
        this.channels = channels
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ChatChannelRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = channels[position]
        val unread = holder.binding.channelUnreadCount
        holder.binding.channelName.text = channel.name
        // The count fills the chat_unread_count format string; for example, unreadCount 3 is
        // passed as its argument.
        unread.text = unread.context.getString(R.string.chat_unread_count, channel.unreadCount)
        // A count of zero or less hides the badge with GONE, so it takes no room in the row.
        unread.visibility = if (channel.unreadCount > 0) View.VISIBLE else View.GONE
        // The listener is set on every bind because holders are recycled; it captures the channel
        // now at this position.
        holder.itemView.setOnClickListener { onClick(channel) }
    }

    override fun getItemCount() = channels.size
}
