/*
 * Shows the messages of one chat channel, whose id and name come from fragment arguments or from
 * the activity's intent extras. Message data and flags shared with other screens live in
 * ChatViewModel: the channel id, whether the list is scrolled to the bottom, and whether this
 * screen is open. Two refresh LiveData from the chat manager drive refreshChatMessage. That method
 * rebuilds the list and then scrolls, shows a new-messages button, or does neither. Users can
 * swipe away their own messages after a confirmation dialog, and a back callback resets the title
 * before leaving.
 */
package com.renbera.modules.chat.view.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.ChatActivityFragmentBinding
import com.renbera.modules.chat.view.ChatActivity
import com.renbera.modules.chat.view.adapter.ChatAdapter
import com.renbera.modules.chat.view.adapter.SwipeToDeleteCallback
import com.renbera.modules.chat.viewmodel.ChatViewModel

class ChatFragment : BaseFragment<ChatViewModel, ChatActivityFragmentBinding>(true) {

    /**
     * Stays null until a non-empty message list first arrives, either in onCreateView or in
     * refreshChatMessage.
     */
    private var chatAdapter: ChatAdapter? = null

    override fun inflateViewBinding() {
        binding = ChatActivityFragmentBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Prefer the fragment arguments, otherwise fall back to the host activity's intent extras.
        val args = if (arguments != null) arguments else requireActivity().intent.extras

        initObservers()
        // This flag is set true while the screen is built and set false only by the back callback
        // below.
        viewModel.isCurrentlyInChatScreen = true

        binding.chatRefreshLayout.setOnRefreshListener {
            // The channel id is read when the user pulls to refresh, not captured here, so it
            // reflects the assignment made a few lines below.
            viewModel.getMoreMessages(viewModel.currentChannelId)
        }
        viewModel.currentChannelId = args?.getString("chat_channel_id")
        val channelName = args?.getString("chat_channel_name")
        channelName?.let { (activity as? ChatActivity)?.setUpFeatureTitle(it) }

        viewModel.currentChannelId?.let { channelId ->
            val messages = viewModel.getMessages(channelId).filterNotNull()
            if (messages.isNotEmpty()) {
                binding.chatTable.visibility = View.VISIBLE
                binding.emptyChatLayout.visibility = View.GONE

                // The adapter is created here when the first load has messages; otherwise
                // refreshChatMessage creates it for the first message that arrives.
                chatAdapter = ChatAdapter(messages, requireContext())
                binding.chatTable.adapter = chatAdapter
                binding.chatTable.layoutManager = LinearLayoutManager(requireContext())
                // The messages list is non-empty in this branch, so the index is at least 0. With
                // 12 messages, the list opens at position 11.
                binding.chatTable.scrollToPosition(messages.size - 1)
                binding.chatTable.setOnClickListener {
                    hideKeyboard()
                }
            } else {
                binding.chatTable.visibility = View.GONE
                binding.newMessagesButton.visibility = View.GONE
                binding.emptyChatLayout.visibility = View.VISIBLE
            }
        }

        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        binding.chatTable.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false when no content lies below, so the flag is true
                // only while the last row is fully in reach. refreshChatMessage reads this flag.
                viewModel.isAtBottom = !recyclerView.canScrollVertically(1)
            }
        })

        binding.chatSendButton.setOnClickListener {
            onSendButtonClick()
        }

        val swipeToDeleteCallback = object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val builder = AlertDialog.Builder(this@ChatFragment.context)
                builder.setMessage(getString(R.string.chat_delete_confirm))
                builder.setCancelable(false)
                // The dialog is not cancelable, so the user must pick Delete or Cancel. Delete
                // removes the message at the swiped row's current position from the view model and
                // animates the row's removal.
                builder.setPositiveButton("Delete") { dialog, _ ->
                    chatAdapter?.let { adapter ->
                        adapter.messagesList?.let { list ->
                            viewModel.deleteChat(list[viewHolder.bindingAdapterPosition])
                            chatAdapter?.notifyItemRemoved(viewHolder.bindingAdapterPosition)
                            dialog.dismiss()
                        }
                    }
                }
                builder.setNegativeButton("Cancel") { dialog, _ ->
                    chatAdapter?.notifyItemChanged(viewHolder.bindingAdapterPosition)
                    dialog.dismiss()
                }
                val alertDialog = builder.create()
                alertDialog.show()
            }

            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val messagesList = chatAdapter?.messagesList
                if (messagesList != null) {
                    val chatMessage = messagesList[viewHolder.bindingAdapterPosition]
                    // Messages from other users report no swipe directions, so only the current
                    // user's own messages can be swiped to delete.
                    if (!viewModel.isChatMessageBelongToCurrentUser(chatMessage)) {
                        // Disable swipe for this item
                        return 0
                    }
                }
                // If no adapter list exists yet, or the message belongs to the current user, the
                // directions configured in SwipeToDeleteCallback apply.
                return super.getSwipeDirs(recyclerView, viewHolder)
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(binding.chatTable)

        // Raises the button above the list in its parent's drawing order. It stays hidden until
        // refreshChatMessage finds new messages while the user is scrolled up.
        binding.newMessagesButton.bringToFront()
        binding.newMessagesButton.visibility = View.GONE
        binding.newMessagesButton.setOnClickListener {
            scrollToBottom()
        }

        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Disabling the callback before calling onBackPressed lets the dispatcher pass
                    // the event to the next handler instead of back into this one.
                    isEnabled = false
                    viewModel.isCurrentlyInChatScreen = false
                    (activity as? ChatActivity)?.let {
                        // Falls back to "Chat" when no current feature or title is set.
                        val title = appSetupManager.currentFeature?.title ?: "Chat"
                        it.setUpFeatureTitle(title)
                    }
                    activity?.onBackPressed()
                }
            }
        // Tying the callback to viewLifecycleOwner removes it when this fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        return binding.root
    }

    private fun initObservers() {
        // Regular refreshes pass false, so new messages may trigger a scroll or the new-messages
        // button. Delete refreshes pass true, which suppresses both.
        viewModel.chatManager.shouldRefreshChatMessages.observe(viewLifecycleOwner) { refresh ->
            if (refresh) {
                refreshChatMessage(false)
            }
        }

        viewModel.chatManager.shouldRefreshChatMessagesForDelete.observe(viewLifecycleOwner) { refresh ->
            if (refresh) {
                refreshChatMessage(true)
            }
        }
    }

    private fun onSendButtonClick() {
        // Blank input such as "   " is ignored. Otherwise the text is sent and the field is
        // cleared.
        if (!binding.chatTextInput.text.isBlank()) {
            viewModel.sendChatMessage(binding.chatTextInput.text.toString())
            binding.chatTextInput.setText("")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen marks the current channel read again.
        viewModel.markCurrentChannelAsRead()
    }

    private fun refreshChatMessage(isForDelete: Boolean) {
        // The bottom flag is captured before the adapter receives the new list, so the scroll
        // decision reflects where the user was beforehand.
        val wasAtBottom = viewModel.isAtBottom
        val messages = viewModel.getMessages(viewModel.currentChannelId).filterNotNull()
        if (messages.isNotEmpty()) {
            binding.chatTable.visibility = View.VISIBLE
            binding.emptyChatLayout.visibility = View.GONE

            // This creates the adapter lazily when the first load was empty, and it attaches the
            // layout manager at the same time.
            if (chatAdapter == null) {
                chatAdapter = ChatAdapter(messages, requireContext())
                binding.chatTable.adapter = chatAdapter
                binding.chatTable.layoutManager = LinearLayoutManager(requireContext())
            }
            chatAdapter?.updateChatMessagesList(messages)

            // A pull-to-refresh load only stops the spinner and does not scroll. Otherwise a
            // regular refresh scrolls to the end if the user was at the bottom, or shows the
            // new-messages button if not.
            if (binding.chatRefreshLayout.isRefreshing) {
                binding.chatRefreshLayout.isRefreshing = false
            } else if (!isForDelete) {
                if (wasAtBottom) {
                    scrollToBottom()
                } else {
                    binding.newMessagesButton.visibility = View.VISIBLE
                }
            }
        } else {
            // An empty result also stops any refresh spinner and swaps in the empty-chat layout.
            binding.chatRefreshLayout.isRefreshing = false
            binding.chatTable.visibility = View.GONE
            binding.newMessagesButton.visibility = View.GONE
            binding.emptyChatLayout.visibility = View.VISIBLE
        }
    }

    private fun scrollToBottom() {
        chatAdapter?.let { adapter ->
            val itemCount = adapter.itemCount
            // Jumps to the last item, for example position 7 of 8, and hides the new-messages
            // button. Nothing happens while no adapter exists.
            binding.chatTable.scrollToPosition(itemCount - 1)
            binding.newMessagesButton.visibility = View.GONE
        }
    }

    private fun hideKeyboard() {
        // The keyboard is hidden and focus is cleared only when some view in the activity
        // currently has focus.
        if (requireActivity().currentFocus != null) {
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                requireActivity().currentFocus!!.windowToken,
                0
            )
            requireActivity().currentFocus!!.clearFocus()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_location_list
    }

    override var viewModelType: Class<out ChatViewModel> = ChatViewModel::class.java
}
