/*
 * Shows one conversation thread in Compose, either an existing conversation or a new message to a
 * list of users, depending on which intent extra is present. onCreate injects dependencies, gets
 * the view model, starts loading, then draws ConversationThread from the view model's observed
 * state. On each composition with a state, handleEvents runs that state's profile, settings and
 * leave events. The options sheet reports choices back through ConversationOptionListener, and
 * settings and profile choices go to the view model, whose events return through that same state.
 */
package com.vallelix.feature.conversations.thread

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.feature.options.ConversationOptionsFragment
import com.vallelix.feature.options.ConversationOptionsFragment.ConversationOptionListener
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.ui.activities.ChatSettingsActivity
import com.vallelix.ui.compose.theme.VallelixTheme
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.util.FileUtils
import com.vallelix.util.Logger
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.vallelix.janlinders.R

class ConversationThreadActivity : AppCompatActivity(), ConversationOptionListener {
    companion object {
        private const val EXTRA_USER_EIDS = "user_eids"
        private const val EXTRA_CONVERSATION_EID = "conversation_eid"

        fun existingConversationIntent(context: Context, conversationEid: String): Intent =
            Intent(context, ConversationThreadActivity::class.java)
                .putExtra(EXTRA_CONVERSATION_EID, conversationEid)

        /**
         * The list is copied into an ArrayList, which onCreate reads back with getStringArrayList.
         */
        fun startNewConversationIntent(context: Context, userEids: List<String>): Intent =
            Intent(context, ConversationThreadActivity::class.java)
                .putExtra(EXTRA_USER_EIDS, ArrayList(userEids))
    }

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    private lateinit var viewModel: ConversationThreadViewModel

    private var userEids: List<String>? = null
    private var conversationEid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before initViewModel, because viewModelsFactory is lateinit and
        // would throw if read first.
        AndroidInjection.inject(this)
        NetworkColorUtils.setStatusBarColor(this)
        initViewModel()

        userEids = intent.extras?.getStringArrayList(EXTRA_USER_EIDS)
        conversationEid = intent.extras?.getString(EXTRA_CONVERSATION_EID)

        // Local copies of the mutable properties allow smart casts to non-null in the when
        // branches and in the onLoadMore lambda.
        val userEids = userEids
        val conversationEid = conversationEid
        // User eids win: with both extras present, a new message starts and no messages are
        // loaded, though conversationEid stays stored for options and settings.
        when {
            !userEids.isNullOrEmpty() -> viewModel.startNewMessage(ArrayList(userEids))
            !conversationEid.isNullOrEmpty() -> viewModel.loadMessages(conversationEid, refresh = false)
            else -> throw IllegalStateException("Required extras user_eids or conversation_eid are missing.")
        }

        val composeView = ComposeView(this).apply {
            setContent {
                VallelixTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colors.background,
                    ) {
                        // Nothing is drawn until the observed state is non-null.
                        val state by viewModel.observeUiState()
                        state?.let { uiState ->
                            handleEvents(uiState)

                            ConversationThread(
                                state = uiState,
                                onNavigateUp = { finish() },
                                onAttachmentClick = { attachment ->
                                    handleAttachmentClick(attachment)
                                },
                                onLoadMore = {
                                    if (conversationEid != null) {
                                        // Loading more only refreshes when a conversation eid came
                                        // from the intent; for a new message the callback does
                                        // nothing.
                                        viewModel.loadMessages(conversationEid, refresh = true)
                                    }
                                },
                                onOptionsClick = {
                                    uiState.conversation?.let { openOptions(it.isOneToOne) }
                                }
                            )
                        }
                    }
                }
            }
        }
        setContentView(composeView)
    }

    /**
     * Returns null when there is no leave event and Unit after finishing; the profile and settings
     * events are handled either way.
     */
    private fun handleEvents(uiState: ConversationThreadState): Unit? {
        // The event value is a pair, taken apart into the network eid and the user eid.
        uiState.openUserProfile.get(uiState)?.also { (networkEid, userEid) -> openUserProfile(networkEid, userEid) }
        uiState.openConversationSettings.get(uiState)?.also { openConversationSettings(it) }
        uiState.leaveConversation.get(uiState)?.also {
            Toast.makeText(this, R.string.CONVERSATION_ACTIVE_USER_LEFT, Toast.LENGTH_SHORT).show()
            finish()
        } ?: return null

        return Unit
    }

    private fun openOptions(oneOnOneConversation: Boolean) {
        ConversationOptionsFragment.newInstance(oneOnOneConversation).also {
            // The listener is set on this instance so option choices come back to
            // onConversationActionSelected.
            it.listener = this
        }.show(supportFragmentManager, ConversationOptionsFragment.TAG)
    }

    /**
     * Leave shows a confirmation dialog first, while settings and profile go straight to the view
     * model; any other action is ignored.
     */
    override fun onConversationActionSelected(action: ConversationOptionListener.Action) {
        when (action) {
            ConversationOptionListener.Action.LEAVE -> leaveConversation()
            ConversationOptionListener.Action.SETTINGS -> viewModel.openConversationSettings()
            // Viewing a profile needs the conversation eid, so it does nothing when the screen was
            // opened with user eids.
            ConversationOptionListener.Action.VIEW_PROFILE -> conversationEid?.let { viewModel.openUserProfile(it) }
            else -> {}
        }
    }

    private fun openUserProfile(networkEid: String, userEid: String) {
        startActivity(UserActivity.getStartIntent(this, networkEid, userEid))
    }

    private fun openConversationSettings(networkEid: String) {
        // Both the network eid from the event and the activity's own conversation eid are passed.
        // Nothing launches when the activity was opened with user eids.
        conversationEid?.let {
            startActivity(ChatSettingsActivity.newIntent(this, networkEid, it))
        }
    }

    private fun leaveConversation() {
        val leaveConversationAlert = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).run {
            setMessage(R.string.CONVERSATION_CONFIRM_LEAVE)
            // The view model is asked to leave only from the positive button, and only when a
            // conversation eid exists.
            setPositiveButton(
                getString(R.string.ACTION_LEAVE)
            ) { _, _ -> conversationEid?.let { viewModel.leaveConversation(it) } }
            // The cancel button has no listener, so it only dismisses the dialog.
            setNegativeButton(getString(R.string.ACTION_CANCEL), null)
            create()
        }

        leaveConversationAlert.show()
    }

    /**
     * Handles a Click to the proper UseCase depending on the attachmentType
     *
     * @param model attachment model
     */
    private fun handleAttachmentClick(model: AttachmentUiModel) {
        // Images open full screen, files are downloaded by URL and file name, and any other
        // attachment type is only logged as a warning with its class name.
        when (model) {
            is AttachmentUiModel.Image -> openFullScreenImageActivity(model)
            is AttachmentUiModel.File -> FileUtils.downloadFile(this, model.fileUrl, model.filename)
            else -> Logger.reportWarning(
                tag = ConversationThreadActivity::class.simpleName,
                message = "Unhandled attachment type for conversations: ${model.javaClass.simpleName}"
            )
        }
    }

    private fun openFullScreenImageActivity(model: AttachmentUiModel.Image) {
        startActivity(FullscreenImageActivity.getStartIntent(this, model.url, model.name))
    }

    private fun initViewModel() {
        // The view model is scoped to this activity and built by the injected factory, so it
        // outlives configuration changes.
        viewModel = ViewModelProvider(this, viewModelsFactory)[ConversationThreadViewModel::class.java]
    }

    /**
     * Renders the thread for a given state with callbacks that do nothing.
     */
    @Composable
    fun ConversationThreadPreview(state: ConversationThreadState) {
        VallelixTheme {
            ConversationThread(
                state = state,
                onNavigateUp = { },
                onAttachmentClick = { file ->
                    (file as? AttachmentUiModel.Image)?.url
                },
                onLoadMore = {},
                onOptionsClick = {},
            )
        }
    }
}
