/*
 * Exercises the chat screen against TestServer: opening channels from the channel list, sending,
 * deleting by swipe, paging older messages and marking messages read on resume. The activity
 * controller is built with the "Team Chat" title and set up before each test, then given the
 * current user "u1" and a feature. until idles the main looper between checks so posted work and
 * server replies get handled, and open and swipe build on it. Channel position 0 is compared with
 * the server's "general" channel and position 1 with "staff", while position 2 starts empty.
 */
package com.renbera.modules.chat

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renbera.TestServer
import com.renbera.general.R
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.general.appsetup.models.AppUser
import com.renbera.general.base.FeatureActivity
import com.renbera.modules.chat.view.ChatActivity
import com.renbera.modules.chat.view.adapter.ChatAdapter
import com.renbera.modules.chat.view.fragment.ChatChannelFragment
import com.renbera.modules.chat.view.fragment.ChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private val server = TestServer.get()
    /**
     * Kept as a field so the resume test can pause and resume the same activity that setUp
     * created.
     */
    private val controller = Robolectric.buildActivity(
        ChatActivity::class.java, Intent().putExtra(FeatureActivity.EXTRA_TITLE, "Team Chat")
    )
    private lateinit var activity: ChatActivity

    @Before
    fun setUp() {
        activity = controller.setup().get()
        // Own messages are told apart by endUserId "u1", which matches this user's id.
        activity.appSetupManager.currentUser = AppUser("u1", "Test User")
        activity.appSetupManager.currentFeature = AppFeature(title = "Team Chat")
    }

    /**
     * Wraps TestServer.waitFor in a block that idles the main looper before each check, and fails
     * the test if the condition never holds.
     */
    private fun until(condition: () -> Boolean) =
        assertTrue(TestServer.waitFor { shadowOf(Looper.getMainLooper()).idle(); condition() })

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.content_container)

    /** Taps the channel's row and waits until it is open and marked read. */
    private fun open(position: Int): ChatFragment {
        val list = activity.findViewById<RecyclerView>(R.id.chat_channel_list)!!
        // The row can only be clicked once the RecyclerView has bound a holder for that position.
        until { list.findViewHolderForAdapterPosition(position) != null }
        // Read marks are counted before the click so the wait below can see that opening the
        // channel raised them.
        val marks = server.chat.readMarks()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        until { shown() is ChatFragment && server.chat.readMarks() > marks }
        return shown() as ChatFragment
    }

    private fun ChatFragment.messages() = (binding.chatTable.adapter as ChatAdapter).messagesList!!

    private fun ChatFragment.swipe(position: Int): Pair<ItemTouchHelper.SimpleCallback, RecyclerView.ViewHolder> {
        // The swipe helper is taken as the list's first item decoration. Its callback is read
        // through the private mCallback field because ItemTouchHelper does not expose it.
        val helper = binding.chatTable.getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        // Scrolling first makes the row bound, so a holder exists for that position.
        binding.chatTable.scrollToPosition(position)
        until { binding.chatTable.findViewHolderForAdapterPosition(position) != null }
        return callback.get(helper) as ItemTouchHelper.SimpleCallback to binding.chatTable.findViewHolderForAdapterPosition(position)!!
    }

    @Test
    fun opensChannelWithNewestAtBottomAndBackRestoresTitle() {
        val chat = open(0)
        val onServer = server.chat.messages("general")
        assertEquals("General", activity.title)
        // Ten is the server's page size, so only the newest page is loaded on open.
        assertEquals(10, chat.messages().size) // the server's page
        assertEquals(onServer.last().get("message").asString, chat.messages().last().message)
        // Going back shows the channel list again, and the activity title returns from the channel
        // name to the launch title.
        activity.onBackPressedDispatcher.onBackPressed()
        until { shown() is ChatChannelFragment }
        assertEquals("Team Chat", activity.title)
    }

    @Test
    fun emptyChannelShowsEmptyLayoutUntilTheFirstMessageIsSent() {
        val chat = open(2)
        assertEquals(View.VISIBLE, chat.binding.emptyChatLayout.visibility)
        assertEquals(View.GONE, chat.binding.chatTable.visibility)
        chat.binding.chatTextInput.setText("First!")
        chat.binding.chatSendButton.performClick()
        until { (chat.binding.chatTable.adapter as? ChatAdapter)?.messagesList?.lastOrNull()?.message == "First!" }
        assertEquals(View.GONE, chat.binding.emptyChatLayout.visibility)
        assertEquals(View.VISIBLE, chat.binding.chatTable.visibility)
    }

    @Test
    fun sendsTextButNotBlank() {
        val chat = open(0)
        // The message count is taken from the server so the send is checked there and not only in
        // the adapter.
        val sent = server.chat.messages("general").size
        chat.binding.chatTextInput.setText("See you at pickup")
        chat.binding.chatSendButton.performClick()
        until { chat.messages().last().message == "See you at pickup" }
        assertEquals(sent + 1, server.chat.messages("general").size)
        assertEquals("", chat.binding.chatTextInput.text.toString())

        // A whitespace-only message is neither posted nor cleared from the input. Idling once lets
        // any send work run before the check.
        chat.binding.chatTextInput.setText("   ")
        chat.binding.chatSendButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sent + 1, server.chat.messages("general").size)
        assertEquals("   ", chat.binding.chatTextInput.text.toString())
    }

    @Test
    fun deletesOwnMessageOnlyAfterDelete() {
        val chat = open(1)
        val own = chat.messages().indexOfFirst { it.endUserId == "u1" }
        val (callback, holder) = chat.swipe(own)
        // A nonzero swipe direction means the row holding the user's own message can be swiped.
        assertNotEquals(0, callback.getSwipeDirs(chat.binding.chatTable, holder))

        val count = chat.messages().size
        callback.onSwiped(holder, ItemTouchHelper.LEFT)
        // The negative button cancels, so the count is unchanged. The positive button later
        // deletes the message on the server's "staff" channel and in the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(count, chat.messages().size)

        callback.onSwiped(holder, ItemTouchHelper.LEFT)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { server.chat.messages("staff").none { it.get("end_user_id").asString == "u1" } }
        assertTrue(chat.messages().none { it.endUserId == "u1" })
    }

    @Test
    fun othersMessageCannotBeSwiped() {
        val chat = open(0)
        val (callback, holder) = chat.swipe(chat.messages().indexOfFirst { it.endUserId != "u1" })
        assertEquals(0, callback.getSwipeDirs(chat.binding.chatTable, holder))
    }

    @Test
    fun pullToRefreshLoadsOlderMessages() {
        val chat = open(0)
        val refresh = chat.binding.chatRefreshLayout
        // SwipeRefreshLayout keeps its listener in the private mListener field. The refreshing
        // flag is set first so that its clearing marks the end of the load.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        refresh.isRefreshing = true
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        until { !refresh.isRefreshing }
        // After the refresh, every server message of "general" is in the list, not just the first
        // page of ten.
        assertEquals(server.chat.messages("general").size, chat.messages().size)
        assertEquals(View.GONE, chat.binding.newMessagesButton.visibility)
    }

    @Test
    fun resumeMarksReadAndShowsNewMessagesButtonWhenScrolledUp() {
        val chat = open(0)
        // Scrolling to the top makes the view model report that it is not at the bottom, which is
        // the state in which new messages show the button.
        chat.binding.chatTable.scrollToPosition(0)
        until { !chat.viewModel.isAtBottom }
        // A message from another user arrives while the list is scrolled up. Pause and resume then
        // must mark it read and leave zero unread for "u1".
        server.chat.post("general", "u2", "Ann Lee", "Anyone for coffee?")
        val marks = server.chat.readMarks()
        controller.pause().resume()
        until { chat.binding.newMessagesButton.visibility == View.VISIBLE && server.chat.readMarks() > marks }
        assertEquals(0, server.chat.unread("u1", "general"))
        chat.binding.newMessagesButton.performClick()
        assertEquals(View.GONE, chat.binding.newMessagesButton.visibility)
    }
}
