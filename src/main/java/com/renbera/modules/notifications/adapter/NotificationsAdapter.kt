/*
 * Binds notification messages to rows and reports taps with the tapped item and its current
 * position. The list it indexes is replaced, never changed in place. updateNotificationList
 * redraws everything, while deleteNotification takes the list after removal and animates only the
 * removed row.
 */
package com.renbera.modules.notifications.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.databinding.NotificationRowBinding
import com.renbera.modules.notifications.api.model.Notification

/** The notification rows, in the order of the list given; a tapped row calls onClick with its position. */
class NotificationsAdapter(
    private var notifications: List<Notification>,
    private val context: Context,
    private val onClick: (Notification, Int) -> Unit
) : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {

    class ViewHolder(val binding: NotificationRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(NotificationRowBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.notificationMessage.text = notifications[position].message
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not captured at bind, so a row that moved after
            // earlier removals reports its current index. NO_POSITION, seen while a layout is
            // pending, is ignored.
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) onClick(notifications[at], at)
        }
    }

    override fun getItemCount() = notifications.size

    /**
     * notifyDataSetChanged drops item animations but covers any change of size or order.
     */
    fun updateNotificationList(notifications: List<Notification>) {
        this.notifications = notifications
        notifyDataSetChanged()
    }

    /** The list without the notification that was at position. */
    fun deleteNotification(notifications: List<Notification>, position: Int) {
        // The list passed in must already lack the removed item; otherwise the item count will not
        // match the removal and RecyclerView can throw an inconsistency error.
        this.notifications = notifications
        notifyItemRemoved(position)
    }
}
