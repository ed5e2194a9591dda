/*
 * Robolectric tests drive the Home activity as a signed-in user: its tab shell and back handling,
 * the nearby card stack, a profile opened from a card, and the Matches lists. Each test creates
 * accounts on StubServer with HomeScreens.user and opens Home as one of them with
 * HomeScreens.home. It then clicks tabs and card buttons, waiting for the fragment in
 * home_navigation_host_frame or homeContainerView. Swipes, likes and dislikes are checked in
 * StubServer.state(), alongside what the app stored in the "User", "SwipeInformation" and
 * "SelectedChat" preferences. HomeScreens.nearby rebuilds from the server's accounts the order the
 * stack is expected to have, so a test finds an account's card by its index there.
 */
package com.taldalor.onenightstand

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taldalor.onenightstand.Screens.shown
import com.taldalor.onenightstand.Screens.view
import com.taldalor.onenightstand.HomeScreens.cards
import com.taldalor.onenightstand.HomeScreens.frame
import com.taldalor.onenightstand.HomeScreens.home
import com.taldalor.onenightstand.HomeScreens.nearby
import com.taldalor.onenightstand.HomeScreens.passTo
import com.taldalor.onenightstand.HomeScreens.tab
import com.taldalor.onenightstand.HomeScreens.top
import com.taldalor.onenightstand.HomeScreens.user
import com.taldalor.onenightstand.Views.Chats.ChatFragment
import com.taldalor.onenightstand.Views.Home.Dashboard.Explore.ExploreScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.DateFiltersFragment
import com.taldalor.onenightstand.Views.Home.Dashboard.Home.HomeScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.HomeHostScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Matches.MatchesScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Message.MessageScreen
import com.taldalor.onenightstand.Views.Home.Dashboard.Profile.ProfileScreen
import com.taldalor.onenightstand.Views.Home.Home
import com.taldalor.onenightstand.Views.ProfileInformation.Profile.ViewProfile
import com.taldalor.onenightstand.Views.ReportAbuse.ReportAbuse
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import kotlin.reflect.KClass

/** J10 the home shell, J11 swiping nearby profiles, J12 viewing a profile, J13 matches and likes. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = StubServer.start()
    }

    /**
     * Answers the entries of the named server list that go from this account's id to the given id,
     * in list order. An empty result means nothing was recorded yet, which the waits below poll
     * on.
     */
    private fun recorded(list: String, from: JSONObject, to: String) = StubServer.state().getJSONArray(list).let { all ->
        (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("from") == from.getString("id") && it.getString("to") == to }
    }

    /**
     * Sends a down, two moves and an up through the card stack, starting at its centre and moving
     * only sideways: first a quarter of dx, then all of it. With dx at 0.6 of a 1000 pixel wide
     * stack, the finger ends 600 pixels right of centre. All events share the down time t, and
     * each is recycled after dispatch.
     */
    private fun drag(cards: CardStackView, dx: Float) {
        val x = cards.width / 2f
        val y = cards.height / 2f
        val t = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx / 4, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx)) {
            val e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x + at, y, 0)
            cards.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    @Test
    fun homeLoadsTheOwnDetailsAndTheTabsSwapScreens() {
        val home = home(user("Ann", "last_name" to "Lee", "city" to "Nairobi"))
        // The own details arrive in the background; the first name reaching the preferences shows
        // they were stored.
        Screens.waitFor("the own details") { Screens.prefs("User").getString("firstname", null) == "Ann" }
        assertEquals("Nairobi", Screens.prefs("User").getString("city", null))
        // The progress dialog shown while loading must be gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(home.shown(R.id.homeContainerView) is HomeHostScreen)
        // Kept to inspect its socket once another tab has replaced it.
        val firstHome = home.frame() as HomeScreen
        // Visits each tab in turn and ends back on Home, so firstHome has been swapped out by now.
        for ((id, screen) in listOf(R.id.navigation_explore to ExploreScreen::class, R.id.navigation_matches to MatchesScreen::class,
                R.id.navigation_messages to MessageScreen::class, R.id.navigation_profile to ProfileScreen::class, R.id.navigation_home to HomeScreen::class))
            home.tab(id, screen)

        // The Home and Messages screens swapped out leave none of their listeners on their sockets.
        home.tab(R.id.navigation_messages, MessageScreen::class)
        val messages = home.frame() as MessageScreen
        home.tab(R.id.navigation_home, HomeScreen::class)
        for (socket in listOf(firstHome.socket, messages.socket))
            // For both screens, none of the three socket events still has a listener.
            assertEquals(listOf(false, false, false), listOf("transfer_init", "connected", "chat_history").map { socket.hasListeners(it) })

        home.tab(R.id.navigation_matches, MatchesScreen::class)
        // Back from another tab returns to the Home tab without leaving the activity.
        home.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("back on the home tab") { home.frame() is HomeScreen }

        // Back on the Home tab opens a dialog. Cancel keeps the activity open, and Close on the
        // next dialog finishes it.
        home.onBackPressedDispatcher.onBackPressed()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing || home.isFinishing)
        home.onBackPressedDispatcher.onBackPressed()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun refusedDetailsKeepTheStoredProfile() {
        Screens.signIn(user("Gus"))
        // The token is replaced before Home is built, so the details request carries a token the
        // server refuses. The stored first name "Kept" must survive that refusal.
        Screens.prefs("User").edit().putString("token", "revoked").putString("firstname", "Kept").commit()
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        val progress = ShadowDialog.getLatestDialog()
        // Waits on the progress dialog closing, since a refusal changes no preference to wait on.
        Screens.waitFor("the refusal") { !progress.isShowing }
        assertEquals("Kept", Screens.prefs("User").getString("firstname", null))
        assertTrue(home.shown(R.id.homeContainerView) is HomeHostScreen)
    }

    @Test
    fun swipesReachTheServerWithTheirDirectionAndRefreshRefetchesTheCardsOnce() {
        // Another account, so Cal's stack has at least one card.
        user("Bea", "city" to "Mombasa")
        val me = user("Cal")
        val home = home(me)
        val others = nearby(me)
        // The revert button asks for the nearby cards.
        home.view<View>(R.id.revert_button).performClick()
        Screens.waitFor("the nearby cards") { home.cards().adapter!!.itemCount > 0 }
        assertEquals(others.size, home.cards().adapter!!.itemCount)
        // The card's name label starts with the first name; the rest of the label is not checked.
        assertTrue(home.passTo(0).findViewById<TextView>(R.id.swipe_user_name).text.startsWith(others[0].getString("user_account_first_name")))

        home.view<View>(R.id.swipe_left_button).performClick()
        // The left button records a swipe with right false for the top card.
        Screens.waitFor("the left swipe") { recorded("swipes", me, others[0].getString("id")).isNotEmpty() }
        assertEquals(false, recorded("swipes", me, others[0].getString("id"))[0].getBoolean("right"))
        // The left swipe put card 1 on top, and a drag right by 0.6 of the width records right
        // true for it.
        drag(home.cards(), home.cards().width * 0.6f)
        Screens.waitFor("the right swipe") { recorded("swipes", me, others[1].getString("id")).isNotEmpty() }
        assertEquals(true, recorded("swipes", me, others[1].getString("id"))[0].getBoolean("right"))

        // The last card gone, the empty view takes the stack's place; a refresh brings every card back, once.
        home.passTo(others.size - 1)
        // Passing the last card empties the stack: linEmpty shows and cardMaterial is gone.
        home.view<View>(R.id.swipe_left_button).performClick()
        Screens.waitFor("the empty view") { home.view<View>(R.id.linEmpty).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.view<View>(R.id.cardMaterial).visibility)
        home.view<View>(R.id.revert_button).performClick()
        // Waits until the stack shows again with the first card on top. The count equal to
        // others.size shows the refresh replaced the cards instead of adding a second set.
        Screens.waitFor("the cards again") { home.view<View>(R.id.cardMaterial).visibility == View.VISIBLE && home.top() == 0 }
        assertEquals(others.size, home.cards().adapter!!.itemCount)

        home.view<View>(R.id.imgFilter).performClick()
        Screens.waitFor("the filters") { home.shown(R.id.homeContainerView) is DateFiltersFragment }
    }

    @Test
    fun aCardShowsTheJobAndPlaceOfItsOwnProfile() {
        // Cards without a job or place come first, so the card views they leave are bound again to one with both.
        repeat(6) { user("Nil$it") }
        // The only created account with occupation, city, country and state, created after the six
        // without them.
        val ida = user("Ida", "occupation" to "Pilot", "city" to "Nairobi", "country" to "Kenya", "state" to "Nairobi")
        val me = user("Jon")
        val home = home(me)
        home.view<View>(R.id.revert_button).performClick()
        Screens.waitFor("the nearby cards") { home.cards().adapter!!.itemCount > 0 }
        // Ida's index in nearby order is her card's position in the stack.
        val card = home.passTo(nearby(me).indexOfFirst { it.getString("id") == ida.getString("id") })
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.swipe_user_professional).visibility)
        assertEquals("Pilot", card.findViewById<TextView>(R.id.swipe_user_professional).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.txtLocation).visibility)
        // The location line joins city, country and state, in that order, after "Lives in".
        assertEquals("Lives in Nairobi, Kenya, Nairobi", card.findViewById<TextView>(R.id.txtLocation).text.toString())
    }

    @Test
    fun aCardOpensTheProfileWhichLikesDislikesMessagesAndReports() {
        // Bea has a last name, an occupation and one gallery picture.
        val bea = user("Bea", "last_name" to "Kim", "occupation" to "Pilot", "gallery" to JSONArray().put(StubServer.picture()))
        val me = user("Dan")
        val home = home(me)
        home.view<View>(R.id.revert_button).performClick()
        Screens.waitFor("the nearby cards") { home.cards().adapter!!.itemCount > 0 }
        // The Home tab again: the cards now come from the cache.
        home.tab(R.id.navigation_explore, ExploreScreen::class)
        home.tab(R.id.navigation_home, HomeScreen::class)
        // The cached card still says "Pilot"; the profile shows what the server answers now.
        AuthScreens.post("sd_update_user_account_profile_information", JSONObject().put("user_lifestyle_occupation", "Chef"), bea.getString("token"))
        home.passTo(nearby(me).indexOfFirst { it.getString("id") == bea.getString("id") }).findViewById<View>(R.id.cardSwipeItem).performClick()

        Screens.waitFor("the profile") { home.shown(R.id.homeContainerView) is ViewProfile }
        // The name joins first and last name.
        assertEquals("Bea Kim", home.view<TextView>(R.id.txtName).text.toString())
        Screens.waitFor("the server's job") { home.view<TextView>(R.id.occupation).text.toString() == "Chef" }
        // The profile's data lands in "SwipeInformation" under "User"; one gallery entry shows
        // Bea's picture arrived.
        Screens.waitFor("the profile loaded") {
            JSONObject(Screens.prefs("SwipeInformation").getString("User", "{}")).getJSONArray("GalleryInformation").length() == 1
        }
        // Both buttons are clicked, and the server must record a like and a dislike from Dan to
        // Bea.
        home.view<View>(R.id.relLike).performClick()
        home.view<View>(R.id.relDisLike).performClick()
        Screens.waitFor("the like and the dislike") {
            recorded("likes", me, bea.getString("id")).isNotEmpty() && recorded("dislikes", me, bea.getString("id")).isNotEmpty()
        }

        home.view<View>(R.id.btnSendMessage).performClick()
        Screens.waitFor("the chat") { home.shown(R.id.homeContainerView) is ChatFragment }
        // The chosen chat is stored in "SelectedChat", and its match id is Bea's.
        assertEquals(bea.getString("id"), JSONObject(Screens.prefs("SelectedChat").getString("chat", "{}")).getString("match_account_information_Id"))
        home.view<View>(R.id.go_to_user_profile).performClick()
        Screens.waitFor("the profile again") { home.shown(R.id.homeContainerView) is ViewProfile }
        // From the profile reached back through the chat, the report button opens ReportAbuse.
        home.view<View>(R.id.btnReportAbuse).performClick()
        Screens.waitFor("the report") { home.shown(R.id.homeContainerView) is ReportAbuse }
    }

    @Test
    fun matchesShowsLikesAndTopPicksWhoseRowsOpenTheProfile() {
        user("Eve")
        val home = home(user("Fay"))
        // The lists hold no profiles: before any profile was viewed a row stays on Matches,
        home.tab(R.id.navigation_matches, MatchesScreen::class)
        // Waits until the likes page shows a row, then clicks it.
        Screens.waitFor("the likes") { home.findViewById<View>(R.id.cardLikedItem) != null }
        home.findViewById<View>(R.id.cardLikedItem).performClick()
        Screens.waitFor("the click handled") { true }
        // With no profile viewed yet, the click leaves Matches in place.
        assertTrue(home.frame() is MatchesScreen)
        // and after, their rows open the profile last stored, here a card's.
        home.tab(R.id.navigation_home, HomeScreen::class)
        home.view<View>(R.id.revert_button).performClick()
        Screens.waitFor("the nearby cards") { home.cards().adapter!!.itemCount > 0 }
        // Opening a card's profile stores it, so the rows below have a profile to open.
        home.passTo(0).findViewById<View>(R.id.cardSwipeItem).performClick()
        Screens.waitFor("the profile") { home.shown(R.id.homeContainerView) is ViewProfile }
        home.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the home tab") { home.frame() is HomeScreen }

        home.tab(R.id.navigation_matches, MatchesScreen::class)
        // Page 0 is the likes list and page 1 the matched list; each triple gives a row id and the
        // text of its first row. The asserted counts of 24 and 8 and the names are not those of
        // the accounts this test created.
        for ((page, row, first) in listOf(Triple(0, R.id.cardLikedItem, "Camila, 20"), Triple(1, R.id.cardMatchedItem, "Alice, 30"))) {
            home.view<ViewPager2>(R.id.viewPagerBank).currentItem = page
            Screens.waitFor("page $page") { home.findViewById<View>(row) != null }
            // The adapter count of the row's parent RecyclerView is the length of that page's
            // list.
            assertEquals(if (page == 0) 24 else 8, (home.findViewById<View>(row).parent as RecyclerView).adapter!!.itemCount)
            assertEquals(first, home.findViewById<View>(row).findViewById<TextView>(if (page == 0) R.id.liked_user_name_Id else R.id.user_name_Id).text.toString())
            home.findViewById<View>(row).performClick()
            Screens.waitFor("the profile from page $page") { home.shown(R.id.homeContainerView) is ViewProfile }
            // Back from the profile shows the tab it was opened from.
            home.onBackPressedDispatcher.onBackPressed()
            Screens.waitFor("the matches tab") { home.frame() is MatchesScreen }
        }
    }
}

/** Home, its tabs and its card stack, as a signed-in user sees them. */
internal object HomeScreens {
    /**
     * Creates an account with a fresh address, password "secret1" and the given first name, then
     * adds any further fields. It answers what createUser returns, which carries the "id" and
     * "token" the tests read.
     */
    fun user(first: String, vararg more: Pair<String, Any>): JSONObject {
        val fields = JSONObject().put("email", StubServer.uniqueEmail()).put("password", "secret1").put("first_name", first)
        more.forEach { fields.put(it.first, it.second) }
        return StubServer.createUser(fields)
    }

    /**
     * Signs the account in through Screens.signIn before building Home, so Home starts as that
     * user. Returns once the Home tab shows.
     */
    fun home(me: JSONObject): Home {
        Screens.signIn(me)
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        Screens.waitFor("the home tab") { home.frame() is HomeScreen }
        return home
    }

    /**
     * The fragment now in the tab host frame, or null when none is attached.
     */
    fun Home.frame(): Fragment? = supportFragmentManager.findFragmentById(R.id.home_navigation_host_frame)

    /**
     * Clicks the tab and waits until the host frame holds an instance of the given class.
     * simpleName is null for anonymous classes, which makes !! throw.
     */
    fun Home.tab(id: Int, screen: KClass<out Fragment>) {
        view<View>(id).performClick()
        Screens.waitFor(screen.simpleName!!) { screen.isInstance(frame()) }
    }

    fun Home.cards() = view<CardStackView>(R.id.near_by_card_view)

    /**
     * The adapter position of the card now on top of the stack.
     */
    fun Home.top() = (cards().layoutManager as CardStackLayoutManager).topPosition

    /** Passes (the left button) the cards above the given one; answers the card now on top. */
    fun Home.passTo(position: Int): View {
        // Each press waits for the top to reach exactly the next position before the next press.
        // From top 0, passTo(2) presses twice, waiting for 1 and then for 2. A position at or
        // below the top presses nothing.
        while (top() < position) {
            val next = top() + 1
            view<View>(R.id.swipe_left_button).performClick()
            Screens.waitFor("card $next on top") { top() == next }
        }
        // findViewByPosition answers null, and !! throws, if that card's view is not laid out.
        return cards().layoutManager!!.findViewByPosition(position)!!
    }

    /** Refreshes the cards, passes those above the given user's and taps it: its profile opens. */
    fun Home.openProfile(me: JSONObject, of: JSONObject) {
        view<View>(R.id.revert_button).performClick()
        Screens.waitFor("the nearby cards") { cards().adapter!!.itemCount > 0 }
        // The account's index in nearby is its card's position. An account not in nearby gives -1,
        // for which no view is found and passTo's !! throws.
        passTo(nearby(me).indexOfFirst { it.getString("id") == of.getString("id") }).findViewById<View>(R.id.cardSwipeItem).performClick()
        Screens.waitFor("the profile") { shown(R.id.homeContainerView) is ViewProfile }
    }

    /** The accounts E19 answers for this user, in its order. */
    fun nearby(me: JSONObject) = StubServer.state().getJSONArray("accounts").let { all ->
        (0 until all.length()).map { all.getJSONObject(it) }
            .filter { it.getString("id") != me.getString("id") && it.getBoolean("user_account_is_active") && !it.isNull("user_account_first_name") }
    }
}
