/*
 * Drives the conversation thread screen under Robolectric against a server that is started and
 * signed in before each test. Tests open a screen and poll with waitFor until the view model state
 * and the rendered texts agree. They act through Compose semantics actions found on the root:
 * ScrollToIndex on the message list, and OnClick on the top bar buttons, whose second one opens
 * the options fragment's list dialog. State is read from the activity's
 * ConversationThreadViewModel through the component's view model factory.
 */
package com.vallelix.feature.conversations.thread

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import com.vallelix.AppFixture
import com.vallelix.AppFixture.click
import com.vallelix.AppFixture.texts
import com.vallelix.AppFixture.waitFor
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.feature.options.ConversationOptionsFragment
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.ui.activities.ChatSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.runBlocking
import nl.vallelix.vallelix.R
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConversationThreadActivityTest {

    @Before
    fun signIn() {
        AppFixture.startServer()
        AppFixture.signIn()
    }

    /**
     * The wait needs messages in state, loading done, and some text on screen, so later checks on
     * state and on texts both see the loaded conversation.
     */
    private fun open(eid: String): ConversationThreadActivity {
        val activity = Robolectric.buildActivity(
            ConversationThreadActivity::class.java,
            ConversationThreadActivity.existingConversationIntent(AppFixture.app, eid),
        ).setup().get()
        waitFor { state(activity).messages.isNotEmpty() && !state(activity).isLoading && texts(activity).isNotEmpty() }
        return activity
    }

    /**
     * ViewModelProvider returns the view model already stored for this activity and class, so this
     * reads the screen's live state; the !! fails if no state has been set yet.
     */
    private fun state(activity: ConversationThreadActivity) =
        ViewModelProvider(activity, AppFixture.component.viewModelsFactory)[ConversationThreadViewModel::class.java].uiState.value!!

    private fun scrollTo(activity: ConversationThreadActivity, index: Int) {
        // The first node that supports ScrollToIndex is taken as the message list; idling the main
        // looper runs the scroll and whatever it starts.
        val list = AppFixture.nodes(AppFixture.composeRoot(activity)!!).first { it.config.contains(SemanticsActions.ScrollToIndex) }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun chooseOption(activity: ConversationThreadActivity, label: String) {
        // The second button of the top bar is the options menu; the first goes back.
        val buttons = AppFixture.nodes(AppFixture.composeRoot(activity)!!).filter { it.config.contains(SemanticsActions.OnClick) }
        buttons[1].config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val options = activity.supportFragmentManager.findFragmentByTag(ConversationOptionsFragment.TAG) as ConversationOptionsFragment
        val list: ListView = (options.dialog as AlertDialog).listView
        // Items are matched by label, so a label missing from the menu throws
        // NoSuchElementException.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        // A null view is accepted here; the list still passes the index to its item click
        // listener.
        list.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensAConversationAndMarksItRead() {
        val activity = open("c-crew")

        val shown = texts(activity)
        assertTrue(shown.contains("Regatta crew (4)"))
        assertTrue(shown.any { it.startsWith("See you there!") })
        assertTrue(shown.contains("Chloe Martin"))
        assertNotNull(activity.findViewById<MessageComposerView>(R.id.composer_view))
        val messages = state(activity).messages
        // The first page holds 25 of c-crew's 30 messages, newest first, so m-crew-30 leads.
        assertEquals(25, messages.size)
        assertEquals("m-crew-30", messages.first().id)
        assertEquals("March 14, 2025", messages.first { it.id == "m-crew-26" }.beforeSeparator)
        assertEquals("Training plan", messages.first { it.id == "m-crew-07" }.files.single().name)
        assertEquals(listOf("start.jpg", "finish.jpg"), messages.first { it.id == "m-crew-18" }.images.map { it.name })
        assertEquals("Gwen Peters left the conversation", messages.first { it.id == "m-crew-25" }.body)
        // Marking read finishes after opening, so the store is polled; the reload from the server
        // then confirms the server also reports zero unread.
        waitFor { AppFixture.conversations().first { it.eid == "c-crew" }.numUnreadMessages == 0 }
        AppFixture.loadConversations(null)
        assertEquals(0, AppFixture.conversations().first { it.eid == "c-crew" }.numUnreadMessages)
    }

    @Test
    fun scrollingToTheOldestMessageLoadsThePageBeforeIt() {
        val activity = open("c-crew")
        assertTrue(state(activity).hasMore)

        // Index 24 is the last of the 25 loaded messages; reaching it loads the 5 older ones,
        // giving 30 messages ending at m-crew-01 and nothing more to load.
        scrollTo(activity, 24)
        waitFor { state(activity).messages.size == 30 && !state(activity).isLoading }

        assertEquals("m-crew-01", state(activity).messages.last().id)
        assertFalse(state(activity).hasMore)
    }

    @Test
    fun leavingConfirmsThenLeavesOnTheServerAndCloses() {
        val activity = open("c-crew")

        chooseOption(activity, "Leave conversation")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The screen closes only after the leave has gone through, hence the wait.
        waitFor { activity.isFinishing }

        assertEquals("You left the conversation", ShadowToast.getTextOfLatestToast())
        // Reloading from the server shows the conversation is gone there too, not only in the
        // store.
        AppFixture.loadConversations(null)
        assertNull(AppFixture.conversations().firstOrNull { it.eid == "c-crew" })
    }

    @Test
    fun aFailedLeaveIsReportedAndLaterOptionsStillWork() {
        val activity = open("c-crew")
        // Left elsewhere first, so the server refuses this leave.
        runBlocking { AppFixture.component.chatService.leaveConversation(AppFixture.NETWORK_EID, "c-crew") }

        chooseOption(activity, "Leave conversation")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polls until the state carries an error for the refused leave; the screen must stay open.
        waitFor { state(activity).let { it.error.get(it) } != null }
        assertFalse(activity.isFinishing)

        // The options menu must still respond after the failure, shown by Settings starting an
        // activity.
        chooseOption(activity, "Settings")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
    }

    @Test
    fun optionsOpenSettingsAndTheOtherUsersProfile() {
        val activity = open("c-bram")
        // Chosen while no network is stored, both wait for one.
        AppFixture.component.sharedPreferences.edit().remove("network_eid").commit()
        chooseOption(activity, "Settings")
        chooseOption(activity, "View profile")
        // While no network is stored, neither choice has started anything.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        AppFixture.component.sharedPreferences.edit().putString("network_eid", AppFixture.NETWORK_EID).commit()

        val started = mutableListOf<Intent>()
        // nextStartedActivity removes each intent it returns, so intents are collected as they
        // arrive until both choices have started, in whatever order.
        waitFor { shadowOf(activity).nextStartedActivity?.let { started += it }; started.size == 2 }
        val settings = started.single { it.component!!.className == ChatSettingsActivity::class.java.name }
        // Extras are matched by value, whatever their keys: settings must carry net-harbor and the
        // conversation eid, and the profile net-harbor and the other user's eid.
        assertTrue(settings.extras!!.keySet().map { settings.extras!!.get(it) }.containsAll(listOf("net-harbor", "c-bram")))
        val profile = started.single { it.component!!.className == UserActivity::class.java.name }
        assertTrue(profile.extras!!.keySet().map { profile.extras!!.get(it) }.containsAll(listOf("net-harbor", "u-bram")))
    }

    @Test
    fun tappingAnImageOpensItAndAFileIsDownloaded() {
        val activity = open("c-crew")

        // The scroll brings the image message into the composition first, so its node can be found
        // and clicked.
        scrollTo(activity, 12)
        click(activity, "image content")
        val image = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenImageActivity::class.java.name, image.component!!.className)

        scrollTo(activity, 4)
        click(activity, "Lineup")
        // The download goes through the system DownloadManager, whose Robolectric shadow records
        // each request; the URL must end with the file's path on the server.
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertTrue(shadowOf(downloads.getRequest(0)).uri.toString().endsWith("/files/lineup.pdf"))
    }

    @Test
    fun aNewConversationOpensForItsUsersAndNoExtrasThrow() {
        // Each start waits for the composer and for a conversation in state, since a new
        // conversation has no messages to wait on.
        fun start(userEids: List<String>) = Robolectric.buildActivity(
            ConversationThreadActivity::class.java,
            ConversationThreadActivity.startNewConversationIntent(AppFixture.app, userEids),
        ).setup().get().also { activity -> waitFor { activity.findViewById<MessageComposerView>(R.id.composer_view) != null && state(activity).conversation != null } }
        val group = start(listOf("u-bram", "u-chloe"))
        assertTrue(texts(group).contains("Bram and Chloe"))
        // Two known users make an untitled group of first names, with no messages and no loading.
        assertTrue(state(group).messages.isEmpty() && !state(group).isLoading)
        // An eid the app doesn't know is left out: one known user is a one-to-one under their full name.
        val single = start(listOf("u-bram", "u-nobody"))
        assertEquals("Bram de Jong", state(single).conversation!!.personName)
        assertTrue(state(single).conversation!!.isOneToOne)

        // Building without an intent must fail; the error may arrive wrapped, so the whole cause
        // chain is searched for an IllegalStateException.
        val error = runCatching { Robolectric.buildActivity(ConversationThreadActivity::class.java).setup() }.exceptionOrNull()
        assertTrue(generateSequence(error) { it.cause }.any { it is IllegalStateException })
    }

    @Test
    fun previewsRender() {
        // The provider must yield exactly one state, which all four previews share inside one
        // setContent.
        val state = ConversationThreadStateProvider().values.single()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ConversationThreadPreview(state)
            TextContentPreview(state)
            ImageContentPreview()
            AnnouncementContentPreview(state)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val shown = texts(activity)
        // These texts come from the preview data rather than from the server.
        assertTrue(shown.containsAll(listOf("Jordan, Fjodor and 0 more", "John added Jane and 2 others", "9:45 AM")))
        assertNotNull(shown.firstOrNull { it.startsWith("Not sure.") })
    }
}
