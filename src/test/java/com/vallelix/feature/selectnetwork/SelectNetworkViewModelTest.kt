/*
 * Drives SelectNetworkViewModel against a server each test starts first, checking what whoAmI
 * stores, which navigation follows from its result, and that a failed whoAmI leaves the state
 * alone. Results arrive as one-shot events in uiState, so each action is paired with event(), and
 * navigation(whoAmI(network)) runs the whole flow.
 */
package com.vallelix.feature.selectnetwork

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallelix.AppFixture
import com.vallelix.feature.selectnetwork.NavigationFromSelectNetwork.ConfirmEmail
import com.vallelix.feature.selectnetwork.NavigationFromSelectNetwork.NavigateToTimeLine
import com.vallelix.module.data.model.api.response.FeaturesResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.viewmodel.rx.OneShot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SelectNetworkViewModelTest {
    /**
     * Every test uses this network; its features enable email confirmation, and the tests vary
     * only its features through copy().
     */
    private val harbor = NetworkResponse(AppFixture.NETWORK_EID, "Harbor Rowing Club", "http://files/emblem.png", FeaturesResponse(true))
    /**
     * A fresh ViewModelStore gives each test its own view model, and the first access returns only
     * after uiState holds a value, which lets state() use !!.
     */
    private val viewModel by lazy {
        ViewModelProvider(ViewModelStore(), AppFixture.component.viewModelsFactory)[SelectNetworkViewModel::class.java]
            .also { model -> AppFixture.waitFor { model.uiState.value != null } }
    }

    private fun state() = viewModel.uiState.value!!

    /** Waits for the state's next event of the picked kind and takes it. */
    private fun <T> event(pick: (SelectNetworkState) -> OneShot<out T>): T {
        var event: T? = null
        // The condition keeps the content in event as a side effect and turns true only once it is
        // non-null, because get hands content out once and a later read sees null.
        AppFixture.waitFor { state().let { pick(it).get(it) }?.also { event = it } != null }
        return event!!
    }

    private fun whoAmI(network: NetworkResponse) = viewModel.whoAmI(network).let { event { it.whoAmI } }

    private fun navigation(whoAmI: SelectNetworkResults.OnWhoAmI) = viewModel.handleNavigation(whoAmI).let { event { it.nextNavigation } }

    @Test
    fun `whoAmI stores the user and its result, and a user with email goes to the timeline`() {
        AppFixture.startServer()
        val result = whoAmI(harbor)
        assertEquals(listOf(harbor, true, "anna.visser@example.org"),
            listOf(result.network, result.isEmailConfirmEnabled, result.whoAmIResponse.embedded?.user?.primaryEmail))
        assertEquals("u-anna", AppFixture.activeUser()?.eid)
        assertEquals(NavigateToTimeLine, navigation(result))
    }

    @Test
    fun `without primary email only an enabled email confirmation routes to confirm email`() {
        AppFixture.startServer(AppFixture.dataFile())
        assertEquals(ConfirmEmail(AppFixture.NETWORK_EID, "Harbor Rowing Club", "http://files/emblem.png"), navigation(whoAmI(harbor)))
        assertEquals(NavigateToTimeLine, navigation(whoAmI(harbor.copy(features = FeaturesResponse(false)))))
        // A network without features counts as confirmation off.
        assertEquals(NavigateToTimeLine, navigation(whoAmI(harbor.copy(features = null))))
    }

    @Test
    fun `a failing whoAmI is reported and leaves the state`() {
        AppFixture.startServer()
        val initial = state()
        viewModel.whoAmI(harbor)
        AppFixture.waitFor { state().whoAmI !== initial.whoAmI }
        // Both the stored network eid and the argument point at a network the test expects to
        // fail, and the wait needs both the issue log line and the unhandled OnError line.
        AppFixture.component.sharedPreferences.edit().putString("network_eid", "net-unknown").commit()
        viewModel.whoAmI(NetworkResponse("net-unknown", "Unknown", null, null))
        AppFixture.waitFor {
            val messages = ShadowLog.getLogsForTag("Vallelix").map { it.msg }
            messages.any { it.startsWith("issue loading WhoAmI") } && "Unhandled result: OnError" in messages
        }
        // The failure must not touch the state: the first result is still there to take, no
        // navigation is pending, and the active user is unchanged.
        val state = state()
        assertEquals(harbor, state.whoAmI.get(state)?.network)
        assertNull(state.nextNavigation.get(state))
        assertEquals("u-anna", AppFixture.activeUser()?.eid)
    }
}
