/*
 * Tests the event audience screen against a ChatServerStub started for each test, with the app
 * pointed at it through the server URL preference. The screen is only created at first, so the tab
 * titles built from the intent's four counts can be read before any list loads. Once the screen is
 * started, each tab's list loads its members and the tab's count becomes the loaded size. A second
 * test drives the counts by calling onRefresh directly.
 */
package com.vallelix.feature.event.audience

import android.content.Context
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.vallelix.di.AppComponent
import com.vallelix.feature.user.list.UserListFragment
import com.vallelix.module.data.model.api.response.MessageResponse.RsvpStatus
import nl.vallelix.janlinders.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ChatServerStub

@RunWith(RobolectricTestRunner::class)
class EventAudienceActivityTest {

    /**
     * Set in startServer and read by stopServer, so the same server is stopped after each test.
     */
    private var port = 0

    @Before
    fun startServer() {
        // Port 0 is passed in, and the port returned is the one written into the server URL.
        port = ChatServerStub.start(0, "stubs/server/data.json")
        // commit writes synchronously, so the URL is in place before any activity reads it.
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(AppComponent.PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString(AppComponent.SERVER_URL, "http://127.0.0.1:$port/").commit()
    }

    @After
    fun stopServer() = ChatServerStub.stop(port)

    /** Only created: the lists start loading once the activity is started. */
    private fun create(networkEid: String, isFutureEvent: Boolean): ActivityController<EventAudienceActivity> {
        // Counts go in as going 7, maybe 8, not going 9 and no response 6, matching the tab order
        // checked below.
        val intent = EventAudienceActivity.getIntent(RuntimeEnvironment.getApplication(), networkEid, "ev-regatta", 7, 8, 9, 6)
            .setIsFutureEvent(isFutureEvent)
            .build()
        return Robolectric.buildActivity(EventAudienceActivity::class.java, intent).create()
    }

    private fun EventAudienceActivity.titles(): List<String> {
        val tabs = requireViewById<TabLayout>(R.id.audience_tab_layout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /**
     * Idles the main looper before each check so posted UI work runs, sleeps 20 ms between tries,
     * and fails with "Timed out" after 10 seconds.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun `tabs start from the intent counts, then each list shows its members and count`() {
        val controller = create("net-harbor", isFutureEvent = true)
        val activity = controller.get()
        // Before start, the titles show the intent's counts unchanged.
        assertEquals(listOf("Going (7)", "Maybe (8)", "Not going (9)", "No response (6)"), activity.titles())
        // Moving the activity to visible is what starts the lists loading.
        controller.start().postCreate(null).resume().visible()

        val pager = activity.requireViewById<ViewPager>(R.id.audience_pager)
        val expected = listOf(
            listOf("Anna Visser", "Bram de Jong"),
            listOf("Chloe Martin", "Hugo Bakker"),
            listOf("Daan Smit"),
            listOf("Eva Jansen", "Gwen Peters"),
        )
        expected.forEachIndexed { position, names ->
            pager.currentItem = position
            fun shownNames(): List<String>? {
                // If the page's fragment already exists, instantiateItem returns it rather than a
                // new one.
                val fragment = pager.adapter!!.instantiateItem(pager, position) as UserListFragment
                // Null until the fragment's view is a ScrollView holding a LinearLayout, which
                // keeps the wait polling; every row is cast to TextView.
                val list = (fragment.view as? ScrollView)?.getChildAt(0) as? LinearLayout ?: return null
                return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
            }
            // Waits for both the names and the tab count, which change separately: Going drops
            // from 7 to 2 once its two members load.
            waitUntil { shownNames() == names && activity.titles()[position].endsWith("(${names.size})") }
        }
        assertEquals(listOf("Going (2)", "Maybe (2)", "Not going (1)", "No response (2)"), activity.titles())
    }

    @Test
    fun `onRefresh updates the count of its status, past wording, null counts as no response`() {
        // An unknown network makes the lists fail to load, so only the calls below change counts.
        val activity = create("net-unknown", isFutureEvent = false).start().postCreate(null).resume().visible().get()
        assertEquals(listOf("Went (7)", "Maybe (8)", "Didn't go (9)", "No response (6)"), activity.titles())

        // Each status updates its own tab, and UNSPECIFIED goes to No response.
        activity.onRefresh(RsvpStatus.YES, 1)
        activity.onRefresh(RsvpStatus.MAYBE, 2)
        activity.onRefresh(RsvpStatus.NO, 3)
        activity.onRefresh(RsvpStatus.UNSPECIFIED, 4)
        assertEquals(listOf("Went (1)", "Maybe (2)", "Didn't go (3)", "No response (4)"), activity.titles())

        // A null status also updates No response, from 4 to 5, and leaves the other tabs alone.
        activity.onRefresh(null, 5)
        assertEquals(listOf("Went (1)", "Maybe (2)", "Didn't go (3)", "No response (5)"), activity.titles())
    }
}
