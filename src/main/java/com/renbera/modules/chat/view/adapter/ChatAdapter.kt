/*
 * Binds a channel's ChatMessage list to RecyclerView rows. updateChatMessagesList replaces the
 * whole list by reference and redraws every row, with no item-level diff. The list is public to
 * read but set only here.
 */
package com.renbera.modules.chat.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.databinding.ChatMessageRowBinding
import com.renbera.modules.chat.api.model.ChatMessage

/** A channel's messages, oldest first, one row each with the sender and the text. */
class ChatAdapter(messages: List<ChatMessage>, private val context: Context) :
    RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

    var messagesList: List<ChatMessage>? = messages
        private set

    class ViewHolder(val binding: ChatMessageRowBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateChatMessagesList(messages: List<ChatMessage>) {
        messagesList = messages
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ChatMessageRowBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A missing list leaves the row unbound rather than failing.
        val message = messagesList?.get(position) ?: return
        // TextView shows a null sender or text as empty.
        holder.binding.chatSenderName.text = message.senderName
        holder.binding.chatMessageText.text = message.message
    }

    override fun getItemCount() = messagesList?.size ?: 0
}
