/*
 * Builds the app's whole object graph by hand, once, when the application starts. Stores, string
 * providers and mappers are created eagerly. The Retrofit client, its services and the use cases
 * are lazy, so the server URL is read from preferences only when the network is first used. The
 * interactor and mapper factories receive lambdas as providers, and each lambda returns this
 * component's single instance. viewModelsFactory picks a view model by its class, and
 * androidInjector hands that factory to ConversationThreadActivity through its generated members
 * injector.
 */
package com.vallelix.di

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallelix.api.webservice.ChatService
import com.vallelix.api.webservice.NetworkService
import com.vallelix.feature.conversations.ConversationUiMapper_Factory
import com.vallelix.feature.conversations.list.ConversationsListInteractor_Factory
import com.vallelix.feature.conversations.thread.ConversationThreadActivity
import com.vallelix.feature.conversations.thread.ConversationThreadActivity_MembersInjector
import com.vallelix.feature.conversations.thread.ConversationThreadInteractor_Factory
import com.vallelix.feature.conversations.thread.ConversationThreadViewModel
import com.vallelix.feature.selectnetwork.SelectNetworkInteractor
import com.vallelix.feature.selectnetwork.SelectNetworkViewModel
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.conversations.ConversationMessageRepository
import com.vallelix.storage.repository.event.ComposeEventRepository
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.usecase.FilesStringProvider
import com.vallelix.usecase.GetWhoAmIUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.conversations.LeaveConversationUseCase
import com.vallelix.usecase.conversations.LoadConversationMessagesUseCase
import com.vallelix.usecase.conversations.LoadConversationsListUseCase
import com.vallelix.usecase.conversations.MarkConversationAsReadUseCase
import com.vallelix.util.DateUtil
import com.vallelix.util.Logger
import com.vallelix.viewmodel.tasks.TaskUiMapper
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import javax.inject.Provider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's object graph, wired by hand: the one place that creates the stores, the server
 * client, the use cases, mappers, interactors and view models.
 */
class AppComponent(context: Context) {
    /**
     * A private preferences file named PREFERENCES: retrofit reads SERVER_URL from it, and it also
     * backs the observer repository.
     */
    val sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    val sharedPreferenceObserverRepository = SharedPreferenceObserverRepository(sharedPreferences)
    /**
     * Each store is created once here and passed to every use case and interactor that needs it,
     * so they all work on the same objects.
     */
    val chatRepository = ChatRepository()
    val userRepository = UserRepository()
    val conversationMessageRepository = ConversationMessageRepository()
    val composeEventRepository = ComposeEventRepository()
    /**
     * One logger shared by the select-network interactor and its view model.
     */
    val logger = Logger()

    // The server address is read when the client is first used.
    private val retrofit by lazy {
        // Built on the first access to chatService or networkService, so a SERVER_URL saved after
        // that has no effect until the component is rebuilt. A stored URL must end with "/" or
        // Retrofit's builder throws.
        Retrofit.Builder()
            .baseUrl(sharedPreferences.getString(SERVER_URL, DEFAULT_SERVER_URL)!!)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    /**
     * Both services come from the same Retrofit instance and so share its base URL and Gson
     * converter.
     */
    val chatService: ChatService by lazy { retrofit.create(ChatService::class.java) }
    val networkService: NetworkService by lazy { retrofit.create(NetworkService::class.java) }

    val stringProvider = StringProvider(context)
    val filesStringProvider = FilesStringProvider(context)
    /**
     * Gets its own DateUtil and CommonMappers, which nothing else in this component uses.
     */
    val taskUiMapper = TaskUiMapper(stringProvider, DateUtil(stringProvider), CommonMappers())

    /**
     * Public and lazy: the network service is only created when a SelectNetworkViewModel is first
     * built.
     */
    val getWhoAmIUseCase by lazy { GetWhoAmIUseCase(networkService, sharedPreferenceObserverRepository, userRepository) }
    /**
     * The four conversation use cases are private and reached only through the interactor
     * factories. Loading messages writes to conversationMessageRepository, and the other three use
     * chatRepository.
     */
    private val loadConversationsListUseCase by lazy { LoadConversationsListUseCase(chatService, chatRepository) }
    private val loadConversationMessagesUseCase by lazy { LoadConversationMessagesUseCase(chatService, conversationMessageRepository) }
    private val leaveConversationUseCase by lazy { LeaveConversationUseCase(chatService, chatRepository) }
    private val markConversationAsReadUseCase by lazy { MarkConversationAsReadUseCase(chatService, chatRepository) }

    /**
     * Each lambda acts as a Provider that always returns the component's single instance.
     */
    val conversationUiMapperFactory = ConversationUiMapper_Factory.create({ stringProvider }, { filesStringProvider })

    /**
     * The arguments are positional, so their order must match the parameter order of the generated
     * create method.
     */
    val conversationThreadInteractorFactory = ConversationThreadInteractor_Factory.create(
        { loadConversationMessagesUseCase },
        { conversationMessageRepository },
        { chatRepository },
        { sharedPreferenceObserverRepository },
        { userRepository },
        { leaveConversationUseCase },
        { markConversationAsReadUseCase },
    )

    /**
     * Same pattern as the thread factory: the lambdas must follow the order of create's
     * parameters.
     */
    val conversationsListInteractorFactory = ConversationsListInteractor_Factory.create(
        { sharedPreferenceObserverRepository },
        { loadConversationsListUseCase },
        { chatRepository },
        { userRepository },
    )

    /**
     * Chooses the view model by exact class. Any other class throws IllegalArgumentException, for
     * example a subclass of a listed view model.
     */
    val viewModelsFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // The cast at the end holds because each branch builds exactly the class it matched.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // Each call asks both factories for an interactor and a mapper.
            ConversationThreadViewModel::class.java ->
                ConversationThreadViewModel(conversationThreadInteractorFactory.get(), conversationUiMapperFactory.get())
            // The interactor is built inline for each view model, and it shares the component's
            // logger and whoami use case.
            SelectNetworkViewModel::class.java ->
                SelectNetworkViewModel(SelectNetworkInteractor(getWhoAmIUseCase, logger), logger)
            else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
        } as T
    }

    /**
     * The factory ignores the activity passed to create. The injector it returns sets the
     * activity's members with viewModelsFactory through the generated members injector.
     */
    private val conversationThreadActivityInjector = AndroidInjector.Factory<ConversationThreadActivity> {
        AndroidInjector { activity ->
            ConversationThreadActivity_MembersInjector.create { viewModelsFactory }.injectMembers(activity)
        }
    }

    /**
     * Maps an activity class to its injector factory. Only ConversationThreadActivity is
     * registered, and injecting any other class through this injector fails. The second, empty map
     * is the string-keyed map.
     */
    val androidInjector: DispatchingAndroidInjector<Any> = DispatchingAndroidInjector_Factory.newInstance(
        mapOf<Class<*>, Provider<AndroidInjector.Factory<*>>>(
            ConversationThreadActivity::class.java to Provider { conversationThreadActivityInjector },
        ),
        emptyMap(),
    )

    companion object {
        // Name of the preferences file that holds SERVER_URL.
        const val PREFERENCES = "vallelix"
        const val SERVER_URL = "server_url"
        // Used when no SERVER_URL is stored. It ends with "/", as Retrofit requires.
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8080/"
    }
}
