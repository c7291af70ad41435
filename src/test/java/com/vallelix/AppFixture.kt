/*
 * Test helper. It starts ChatServerStub with a JSON data file, stores that server's URL and a
 * network eid in the app's preferences, then signs in through the real view model and interactors
 * from the app component. The readers activeUser and conversations take the repositories' current
 * values. waitFor and click run pending main-looper tasks, so posted work takes effect before the
 * test's checks.
 */
package com.vallelix

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallelix.di.AppComponent
import com.vallelix.feature.conversations.list.ConversationsListAction
import com.vallelix.feature.conversations.list.ConversationsListResult
import com.vallelix.feature.selectnetwork.SelectNetworkViewModel
import com.vallelix.module.data.model.api.response.NetworkResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ChatServerStub

/**
 * Drives the app as its users reach a screen: the server stand-in on loopback, the app's server
 * setting pointed at it, a picked network, whoAmI and the conversations list loaded.
 */
object AppFixture {
    const val NETWORK_EID = "net-harbor"

    val app: App get() = RuntimeEnvironment.getApplication() as App
    val component: AppComponent get() = app.component

    /**
     * Returns the port ChatServerStub reports, which the stored server URL also uses. commit
     * writes synchronously, so both settings are stored before this returns.
     */
    fun startServer(dataFile: String = "stubs/server/data.json", networkEid: String = NETWORK_EID): Int {
        val port = ChatServerStub.start(0, dataFile)
        component.sharedPreferences.edit()
            .putString(AppComponent.SERVER_URL, "http://127.0.0.1:$port/")
            .putString("network_eid", networkEid)
            .commit()
        return port
    }

    /**
     * A small data file for the server stand-in: net-harbor whose active user u-anna has no
     * primary email, with the given conversations (JSON objects).
     */
    fun dataFile(conversations: List<String> = emptyList()): String = java.io.File.createTempFile("data", ".json").apply {
        // The temp file is removed when the test JVM exits.
        deleteOnExit()
        // Conversations are joined by ", " inside the array: {"eid":"c1"} and {"eid":"c2"} give
        // [{"eid":"c1"}, {"eid":"c2"}], and an empty list gives [].
        writeText(
            """{"networks":[{"eid":"$NETWORK_EID","name":"Harbor Rowing Club","active_user_eid":"u-anna","events":[],""" +
                """"users":[{"eid":"u-anna","first_name":"Anna","last_name":"Visser","state":"active"}],""" +
                """"conversations":[${conversations.joinToString()}]}]}"""
        )
    }.path

    /**
     * whoAmI through SelectNetworkViewModel, then the first page of conversations through the
     * list interactor, as a user who picked the network and came from the list.
     */
    fun signIn(networkEid: String = NETWORK_EID, networkName: String = "Harbor Rowing Club"): SelectNetworkViewModel {
        val viewModel = ViewModelProvider(ViewModelStore(), component.viewModelsFactory)[SelectNetworkViewModel::class.java]
        viewModel.whoAmI(NetworkResponse(networkEid, networkName, null, null))
        // The conversation load starts only once the active user is stored.
        waitFor { activeUser() != null }
        loadConversations(null)
        return viewModel
    }

    /**
     * Blocks until a new interactor emits two results for a single LoadConversations action, then
     * cancels it. If the flow ends sooner, the list is shorter. A null lastItemEid loads the first
     * page, as signIn uses it.
     */
    fun loadConversations(lastItemEid: String?): List<ConversationsListResult> = runBlocking {
        component.conversationsListInteractorFactory.get()
            .actionProcessor(flowOf(ConversationsListAction.LoadConversations(false, lastItemEid)))
            .take(2).toList()
    }

    fun activeUser() = runBlocking { component.userRepository.observeActiveUserCo().first().toNullable() }

    /**
     * One snapshot of the stored conversations, most recently updated first.
     */
    fun conversations() = runBlocking { component.chatRepository.observeConversations().first() }

    /**
     * Each round first runs pending main-looper tasks, then checks. The deadline is tested only
     * after the check, so a condition met in the last round still passes. With the default 15000
     * ms and 20 ms sleeps, that is at most about 750 rounds.
     */
    fun waitFor(timeoutMs: Long = 15_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            if (System.currentTimeMillis() > end) fail("condition not met in time")
            Thread.sleep(20)
        }
    }

    /**
     * Null when the window holds no Compose view. The unmerged tree keeps nested texts as separate
     * nodes.
     */
    fun composeRoot(activity: Activity): SemanticsNode? =
        findComposeRoot(activity.window.decorView)?.semanticsOwner?.unmergedRootSemanticsNode

    /**
     * Every text the activity's Compose content shows, in drawing order.
     */
    fun texts(activity: Activity): List<String> =
        composeRoot(activity)?.let { root -> nodes(root).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } }
            .orEmpty()

    /**
     * Clicks the nearest clickable node that holds the text or content description.
     */
    fun click(activity: Activity, label: String) {
        // Walks depth-first, carrying the nearest node at or above that has an OnClick action. For
        // a clickable button around a Text child "Send", the child matches and the button is
        // returned.
        fun find(node: SemanticsNode, clickable: SemanticsNode?): SemanticsNode? {
            val onClick = if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else clickable
            val labels = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            if (labels.any { it == label } && onClick != null) return onClick
            return node.children.firstNotNullOfOrNull { find(it, onClick) }
        }
        // fail throws; the let with return only gives this branch the type Nothing, so target is
        // non-null.
        val target = composeRoot(activity)?.let { find(it, null) } ?: fail("no clickable $label").let { return }
        target.config[SemanticsActions.OnClick].action!!.invoke()
        // Running the main looper lets whatever the click posted take effect before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun findComposeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findComposeRoot(view.getChildAt(i))?.let { return it }
        return null
    }
}
