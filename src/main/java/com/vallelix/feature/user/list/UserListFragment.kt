/*
 * Shows one RSVP group of an event audience as a scrolling column of full names. newInstance-style
 * arguments carry the network, the event and the status name. Once the view exists, the fragment
 * fetches the audience from the shared NetworkService, fills the rows and then reports the count
 * to a parent fragment or activity.
 */
package com.vallelix.feature.user.list

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.vallelix.App
import com.vallelix.feature.event.audience.OnAudienceRefreshListener
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import nl.vallelix.janlinders.R

/**
 * Lists the full names of an event's members who answered with one RSVP status. Once loaded, the
 * number of users is reported to the host through [OnAudienceRefreshListener].
 */
class UserListFragment : Fragment() {
    companion object {
        private const val TAG = "UserListFragment"
        private const val ARG_NETWORK_EID = "network_eid"
        private const val ARG_EVENT_EID = "event_eid"
        /**
         * The status is stored by enum name and restored with valueOf in onViewCreated.
         */
        private const val ARG_RSVP_STATUS = "rsvp_status"

        @JvmStatic
        fun getAudienceMembersInstance(
            networkEid: String,
            eventEid: String,
            rsvpStatus: MessageResponse.RsvpStatus,
        ): UserListFragment = UserListFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_NETWORK_EID, networkEid)
                putString(ARG_EVENT_EID, eventEid)
                putString(ARG_RSVP_STATUS, rsvpStatus.name)
            }
        }
    }

    /**
     * Set in onCreateView and filled by showUsers.
     */
    private lateinit var usersContainer: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        usersContainer = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // A ScrollView takes a single child, so the rows go into this container.
        return ScrollView(requireContext()).apply { addView(usersContainer) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes the application class is App; any other class makes the cast throw.
        val networkService = (requireContext().applicationContext as App).component.networkService
        val networkEid = requireArguments().getString(ARG_NETWORK_EID)!!
        val eventEid = requireArguments().getString(ARG_EVENT_EID)!!
        // valueOf throws IllegalArgumentException for a name that is not a RsvpStatus.
        val rsvpStatus = MessageResponse.RsvpStatus.valueOf(requireArguments().getString(ARG_RSVP_STATUS)!!)

        // Tied to the view's lifecycle, so the request is cancelled with the view and showUsers
        // never runs on a destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            val users = try {
                networkService.getAudience(networkEid, eventEid, rsvpStatus.name).embedded.users.map { it.toModel() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Loading the $rsvpStatus audience of event $eventEid failed", e)
                return@launch
            }
            showUsers(users)
            // The parent fragment comes first, then the activity. If neither implements the
            // interface, the count is not reported.
            val listener = parentFragment as? OnAudienceRefreshListener ?: activity as? OnAudienceRefreshListener
            // E.g. three users with status YES give onRefresh(YES, 3). An empty audience reports
            // 0.
            listener?.onRefresh(rsvpStatus, users.size)
        }
    }

    private fun showUsers(users: List<UserModel>) {
        // The same padding is applied to all four sides of each row.
        val padding = resources.getDimensionPixelSize(R.dimen.grid_16)
        // Clears earlier rows so that a new load replaces the list instead of adding to it.
        usersContainer.removeAllViews()
        users.forEach { user ->
            usersContainer.addView(TextView(requireContext()).apply {
                text = user.name.fullName
                textSize = 16f
                setTextColor(ContextCompat.getColor(context, R.color.black_text))
                setPadding(padding, padding, padding, padding)
            })
        }
    }
}
