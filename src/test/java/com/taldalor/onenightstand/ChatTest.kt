/*
 * Drives the home activity under Robolectric against a stub server, with a second user on its own
 * socket.io client, to check the conversations list and a chat with a match. Each test creates
 * fresh users and opens the home screen. It then waits with Screens.waitFor until server state,
 * Room rows, shared preferences or views reach an expected value, and then asserts. Before each
 * test the Room singleton is cleared. After each, the peers' sockets close and socket connections
 * are restored.
 */
package com.taldalor.onenightstand

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldalor.onenightstand.HomeScreens.frame
import com.taldalor.onenightstand.HomeScreens.home
import com.taldalor.onenightstand.HomeScreens.openProfile
import com.taldalor.onenightstand.HomeScreens.tab
import com.taldalor.onenightstand.HomeScreens.user
import com.taldalor.onenightstand.Room.AppDatabase
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.Views.Chats.ChatFragment
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.HomeScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.HomeHostScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Message.MessageScreen
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.Profile.ViewProfile
import com.taldalor.onenightstand.Views.Splash.AskLocation
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList

/** J14 the conversations list, J15 chatting with a match; the other user is a plain socket.io client. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    companion object {
        /**
         * The stub server starts once for the whole class. Every test makes users with unique
         * emails, so the tests share the server without clashing.
         */
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    /** The other user, on a socket.io client of its own. */
    private inner class Peer(first: String, last: String) {
        /**
         * The account is created on the stub server first, so its id is known for the socket's
         * query string below.
         */
        val user: JSONObject = StubServer.createUser(JSONObject().put("email", StubServer.uniqueEmail()).put("first_name", first).put("last_name", last))
        val id: String = user.getString("id")
        /**
         * Socket events arrive on the client's own thread, so both records are copy-on-write lists
         * that the test thread can read while they grow.
         */
        val received = CopyOnWriteArrayList<JSONObject>()
        val typing = CopyOnWriteArrayList<String>()
        /**
         * forceNew gives each peer a connection of its own rather than a shared manager. The
         * userId query tells the server which user this socket is. Listeners are set before
         * connect, so no early event is missed.
         */
        val socket: Socket = IO.socket(StubServer.URL, IO.Options.builder().setForceNew(true).setQuery("userId=$id").build()).apply {
            on("receive_message") { received.add(JSONObject(it[0].toString())) }
            // Each typing event records the typing value as a string, which the test later matches
            // against "true".
            on("display") { typing.add(JSONObject(it[0].toString()).getString("typing")) }
            connect()
        }

        /**
         * With the defaults, the title is empty and the send time is null. JSONObject.put with a
         * null value leaves that key out of the event.
         */
        fun send(to: JSONObject, text: String, title: String = "", at: String? = null) = socket.emit("send_message", JSONObject().put("user_message_content_information", text)
            .put("chat_title_information", title).put("user_to_receive_Id", to.getString("id")).put("user_sending_Id", id)
            .put("user_message_information_device_created_at", at))

        /**
         * Sends a typing flag of true for the chat with the given title, as the app's user would
         * see it from this peer.
         */
        fun type(title: String) = socket.emit("typing", JSONObject().put("typing_status", JSONObject().put("typing", true))
            .put("user_account_Id", id).put("chat_title", title))
    }

    /**
     * Every peer made through peer() is kept here so close() can shut its socket.
     */
    private val peers = ArrayList<Peer>()
    private fun peer(first: String, last: String) = Peer(first, last).also { peers.add(it) }
    /**
     * A getter, so each use asks for the database current since ownRoom cleared the singleton.
     */
    private val db get() = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())

    /** Each test opens a Room of its own, so what an earlier test's screens still write goes to theirs. */
    @Before
    fun ownRoom() = AppDatabase::class.java.getDeclaredField("INSTANCE").run { isAccessible = true; set(null, null) }

    @After
    fun close() {
        // Closing the peers and restoring connections here stops one test's sockets or offline
        // switch from leaking into the next.
        peers.forEach { it.socket.close() }
        offline(false)
    }

    /** New socket connections fail (or work again); REST calls are unaffected. */
    private fun offline(off: Boolean) {
        // An interceptor that throws IOException on every call makes each new socket.io connection
        // fail. null puts back socket.io's own default client.
        val failing = if (off) OkHttpClient.Builder().addInterceptor { throw IOException("offline") }.build() else null
        // Both the polling and the websocket transports are switched.
        IO.setDefaultOkHttpCallFactory(failing)
        IO.setDefaultOkHttpWebSocketFactory(failing)
    }

    private fun Home.text(id: Int) = view<TextView>(id).text.toString()

    /** The texts of the rows of a list, by the id of the text view in the row. */
    private fun Home.rows(list: Int, vararg ids: Int): List<String> {
        val recycler = view<RecyclerView>(list)
        // Only rows currently attached count, so rows scrolled off screen are missing. For each
        // row in order, each listed id found in it adds one text, and absent ids add nothing.
        return (0 until recycler.childCount).flatMap { i -> ids.toList().mapNotNull { recycler.getChildAt(i).findViewById<TextView>(it)?.text?.toString() } }
    }

    /**
     * A message row shows either the sent or the received text view, so the tests read this as one
     * entry per message in screen order.
     */
    private fun Home.messages() = rows(R.id.message_list_items_recycler, R.id.txtSendMessage, R.id.txtReceiveMessage)

    /**
     * single throws if no message, or more than one, has this text, so the message texts within a
     * test must be unique.
     */
    private fun message(text: String) = StubServer.state().getJSONArray("messages").let { all ->
        (0 until all.length()).map { all.getJSONObject(it) }.single { it.getString("user_message_content_information") == text }
    }

    /** Waits for a message on the server, and for the app to have handled the socket's events about it. */
    private fun handled(text: String) {
        Screens.waitFor("the message on the server") { StubServer.state().getJSONArray("messages").toString().contains(text) }
        // A fixed pause that gives the socket's events time to reach the app. The following wait's
        // condition always holds, so it ends at its first check.
        Thread.sleep(500)
        Screens.waitFor("the socket's events handled") { true }
    }

    @Test
    fun conversationsComeFromRoomWithoutTheSocketAndFromTheSocketWithItAndARowOpensTheChat() {
        // The peer exists before the user, so its message can start a chat with the user.
        val bea = peer("Bea", "Kim")
        val me = user("Ann")
        val home = home(me)
        bea.send(me, "Hi Ann")
        Screens.waitFor("the message on the server") { StubServer.state().getJSONArray("messages").toString().contains("Hi Ann") }
        // The id the server gave the new chat, used to find that chat in Room.
        val chatId = message("Hi Ann").getString("user_chat_message_information_Id")
        // The server marks the account online once the app's own socket has connected as this
        // user.
        Screens.waitFor("announced online") { StubServer.account(me.getString("id")).getBoolean("user_account_is_online") }
        // runBlocking calls the suspending DAO query from the test thread. The wait ends once the
        // home tab has stored the chat in Room.
        Screens.waitFor("the chats saved by the home tab") { runBlocking { db.chatsDao().getAllChats() }.any { it.id == chatId } }

        // From here new socket connections fail, so the messages tab can fill its list only from
        // Room.
        offline(true)
        home.tab(R.id.navigation_messages, MessageScreen::class)
        Screens.waitFor("the conversation from Room") { home.findViewById<View>(R.id.linearMessageItem) != null }
        // One row: the peer's first and last name, the last message, and an unread count of 1.
        assertEquals(listOf("Bea Kim", "Hi Ann", "1"), home.rows(R.id.message_list_items, R.id.txtMessageName, R.id.txtLastMessage, R.id.txtUnreadCount))

        // Switching to home and back re-creates the messages screen, which can now connect its
        // socket.
        offline(false)
        home.tab(R.id.navigation_home, HomeScreen::class)
        home.tab(R.id.navigation_messages, MessageScreen::class)
        bea.send(me, "Still there?")
        // The second message moves the unread count from 1 to 2 and becomes the last message.
        Screens.waitFor("the conversation from the socket") {
            home.rows(R.id.message_list_items, R.id.txtLastMessage, R.id.txtUnreadCount) == listOf("Still there?", "2")
        }
        home.view<View>(R.id.linearMessageItem).performClick()
        Screens.waitFor("the chat") { home.shown(R.id.homeContainerView) is ChatFragment }
        assertEquals(listOf("Hi Ann", "Still there?"), home.messages())
        // Opening the chat marks the earlier message read on the server.
        Screens.waitFor("the chat marked read") { message("Hi Ann").getBoolean("user_message_information_read_for_recipient") }

        // A chat the user left marks nothing read.
        home.view<View>(R.id.go_to_chat_messages).performClick()
        Screens.waitFor("the chat left") { home.shown(R.id.homeContainerView) !is ChatFragment }
        bea.send(me, "Out for lunch")
        handled("Out for lunch")
        // handled has already waited for the socket's events, so a late read mark would show by
        // now.
        assertFalse(message("Out for lunch").getBoolean("user_message_information_read_for_recipient"))
        home.tab(R.id.navigation_messages, MessageScreen::class)
        Screens.waitFor("the conversation") { home.findViewById<View>(R.id.linearMessageItem) != null }
        home.view<View>(R.id.linearMessageItem).performClick()
        Screens.waitFor("the chat again") { home.shown(R.id.homeContainerView) is ChatFragment }

        // The header opens the match's profile, which the chat loaded.
        Screens.waitFor("the match's profile loaded") { Screens.prefs("SwipeInformation").getString("User", "").contains(bea.id) }
        // The header is tapped only after the SwipeInformation preferences hold the peer's id.
        home.view<View>(R.id.go_to_user_profile).performClick()
        Screens.waitFor("the match's profile") { home.shown(R.id.homeContainerView) is ViewProfile }
        // The profile shows the peer's first and last names.
        assertEquals("Bea Kim", home.text(R.id.txtName))
    }

    @Test
    fun withNoChatsTheEmptyStateSendsTheUserSwiping() {
        val home = home(user("Cy"))
        home.tab(R.id.navigation_messages, MessageScreen::class)
        // With no chats, the empty-state text becomes visible.
        Screens.waitFor("the empty state") { home.view<View>(R.id.txtChats).visibility == View.VISIBLE }
        home.view<View>(R.id.keep_swiping).performClick()
        // Both the outer host and its inner frame must show the home screens.
        Screens.waitFor("the home tab") { home.shown(R.id.homeContainerView) is HomeHostScreen && home.frame() is HomeScreen }
    }

    @Test
    fun theProfileOfAMatchOpensTheExistingChat() {
        val bea = peer("Bea", "Kim")
        val me = user("Eli")
        val home = home(me)
        bea.send(me, "Hi Eli")
        // The wait is on the ChatsHistory preferences holding the message before the profile
        // opens.
        Screens.waitFor("the chats kept by the home tab") { Screens.prefs("ChatsHistory").getString("chats", "").contains("Hi Eli") }
        home.openProfile(me, bea.user)
        // Opening the match's profile alone marks the message read, before any chat screen is
        // shown.
        Screens.waitFor("the chat marked read") { message("Hi Eli").getBoolean("user_message_information_read_for_recipient") }
        home.view<View>(R.id.btnSendMessage).performClick()
        Screens.waitFor("the chat") { home.shown(R.id.homeContainerView) is ChatFragment }
        // The chat opened from the profile shows the existing history, not an empty new chat.
        assertEquals(listOf("Hi Eli"), home.messages())

        // The profile left behind marks nothing read once the chat is left too.
        home.view<View>(R.id.go_to_chat_messages).performClick()
        Screens.waitFor("the chat left") { home.shown(R.id.homeContainerView) !is ChatFragment }
        bea.send(me, "Later")
        handled("Later")
        // Neither the closed chat nor the profile left behind marks the new message read.
        assertFalse(message("Later").getBoolean("user_message_information_read_for_recipient"))
    }

    @Test
    @Config(qualifiers = "h800dp") // a screen that shows all four messages
    fun aMessageFromTheProfileStartsTheChatAndBothUsersSeeTypingAndMessages() {
        // Without this permission no notification could be posted, and the checks on them below
        // would mean nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val bea = peer("Bea", "Kim")
        val me = user("Dee")
        val home = home(me)
        home.openProfile(me, bea.user)
        home.view<View>(R.id.btnSendMessage).performClick()
        Screens.waitFor("the chat") { home.shown(R.id.homeContainerView) is ChatFragment }
        // A chat with no messages yet shows the match line in its header.
        assertEquals("You matched with Bea Kim", home.text(R.id.txtMatchName))

        home.view<EditText>(R.id.editMessage).setText("Hello Bea")
        home.view<View>(R.id.floatingSend).performClick()
        // Waits until the app lists the sent message and the peer has received it.
        Screens.waitFor("the message in both chats") { home.messages() == listOf("Hello Bea") && bea.received.size == 1 }
        // The chat title arrives inside the received event. The peer uses it to type and write
        // into this same chat.
        val title = bea.received[0].getJSONObject("chat_contents").getString("user_chat_title_information")
        assertEquals("Hello Bea", bea.received[0].getJSONObject("message_contents").getString("user_message_content_information"))
        // Entering text without sending is enough to emit the typing event, which the peer records
        // as "true".
        home.view<EditText>(R.id.editMessage).setText("W")
        Screens.waitFor("typing on the other side") { bea.typing.contains("true") }

        bea.type(title)
        Screens.waitFor("typing on this side") { home.text(R.id.txtTyping) == "typing..." }
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The peer's typing alone posts no notification.
        assertEquals(0, notifications.size())
        // Minute 5, second 0 of the current hour, e.g. 14:05:00, sent in yyyy-MM-dd HH:mm:ss form.
        val fivePast = LocalDateTime.now().withMinute(5).withSecond(0)
        bea.send(me, "Are you free?", title, fivePast.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        Screens.waitFor("the answer") { home.messages() == listOf("Hello Bea", "Are you free?") }
        // The expected time is built from the Int hour, so it has no leading zero: 14:05 gives
        // "14:05", 09:05 gives "9:05".
        assertEquals(listOf("${fivePast.hour}:05"), home.rows(R.id.message_list_items_recycler, R.id.txtReceiveTime))
        Screens.waitFor("the answer marked read") { message("Are you free?").getBoolean("user_message_information_read_for_recipient") }
        // Exactly one notification: the answer is marked read in the open chat and still notified
        // once.
        val notification = notifications.allNotifications.single()
        assertEquals("Are you free?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Tapping the notification starts AskLocation.
        assertEquals(AskLocation::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // Back from the match's profile the chat shows its history and what came meanwhile once, and the next message once.
        home.view<View>(R.id.go_to_user_profile).performClick()
        Screens.waitFor("the match's profile") { home.shown(R.id.homeContainerView) is ViewProfile }
        bea.send(me, "Still there?", title)
        // A second peer writes into a new chat while the first chat is hidden behind the profile.
        peer("Cy", "Lo").send(me, "Hi Dee")
        handled("Still there?")
        handled("Hi Dee")
        // Still one notification with the earlier text, so neither message received on the profile
        // added one.
        assertEquals("Are you free?", notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Back leads from the profile to the chat.
        home.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the chat again") { home.shown(R.id.homeContainerView) is ChatFragment }
        // The message that arrived while the profile was shown appears exactly once after the
        // history.
        assertEquals(listOf("Hello Bea", "Are you free?", "Still there?"), home.messages())
        bea.send(me, "Bye", title)
        // The next message adds exactly one row, not a duplicate.
        Screens.waitFor("the next message, once") { home.messages() == listOf("Hello Bea", "Are you free?", "Still there?", "Bye") }
    }
}
