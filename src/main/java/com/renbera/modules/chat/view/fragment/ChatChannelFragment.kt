/*
 * Sets up the channel list screen. It builds a ChatChannelAdapter and observes ChatManager's
 * channels and errorMsg LiveData through the shared ChatViewModel. It requests the channels each
 * time its view is created. A tap first loads that channel's newest messages through openChannel.
 * Only when they arrive does it replace content_container with a ChatFragment carrying the
 * channel's id and name, on the back stack.
 */
package com.renbera.modules.chat.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.ChatChannelFragmentBinding
import com.renbera.modules.chat.api.model.ChatChannel
import com.renbera.modules.chat.view.adapter.ChatChannelAdapter
import com.renbera.modules.chat.viewmodel.ChatViewModel

/** The chat's channel list; a tapped channel opens in ChatFragment once its messages are in. */
class ChatChannelFragment : BaseFragment<ChatViewModel, ChatChannelFragmentBinding>(true) {

    override var viewModelType: Class<out ChatViewModel> = ChatViewModel::class.java

    override fun getLayoutRes(): Int = R.layout.chat_channel_fragment

    override fun inflateViewBinding() {
        binding = ChatChannelFragmentBinding.inflate(layoutInflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val adapter = ChatChannelAdapter { openChannel(it) }
        binding.chatChannelList.layoutManager = LinearLayoutManager(requireContext())
        binding.chatChannelList.adapter = adapter
        // Observing with viewLifecycleOwner drops the observers when the view is destroyed, so
        // coming back from the back stack does not stack duplicates.
        viewModel.chatManager.channels.observe(viewLifecycleOwner) { adapter.updateChannels(it) }
        // errorMsg is set to a message and then straight back to null; the null is skipped, so
        // each failure shows one toast.
        viewModel.chatManager.errorMsg.observe(viewLifecycleOwner) { message ->
            message?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        }
        // The channels are requested each time the view is created, including on return from the
        // back stack, which refreshes the unread counts.
        viewModel.loadChannels()
        return binding.root
    }

    private fun openChannel(channel: ChatChannel) {
        // A channel without an id cannot be opened, so the tap is ignored.
        val channelId = channel.id ?: return
        viewModel.openChannel(channelId) {
            // The callback runs after a network round trip. If the fragment is no longer resumed
            // by then, the transaction is skipped, since committing after state is saved throws
            // IllegalStateException.
            if (isResumed) {
                val fragment = ChatFragment()
                fragment.arguments = Bundle().apply {
                    putString("chat_channel_id", channelId)
                    putString("chat_channel_name", channel.name)
                }
                parentFragmentManager.beginTransaction()
                    .replace(R.id.content_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        }
    }
}
