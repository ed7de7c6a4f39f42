/*
 * Runs a search screen where typed text, debounced and filtered by length, becomes a network
 * search whose results fill an infinitely scrolling list. The fragment shares its search state
 * (query, type, results, size already shown, whether more pages exist) with SearchViewModel, and
 * every refresh goes through updateAdapterData. Tabs pick the search type, except when a selection
 * handler is given: then tabs are hidden, the title bar turns white and a separate recommendation
 * search is used. The text pipeline and the connectivity watch are started in onStart and disposed
 * in onStop, so the views they touch must already exist from onViewCreated. Losing the network
 * clears the results and disables the field and tabs until it comes back.
 */
package com.cylelix.lom.search.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding4.widget.textChanges
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.addOnCoaching.messagelist.recommendations.handlers.AOCRecommendationSelectionHandler
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.dismissKeyboard
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.moveCursorToEnd
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.search.SearchViewModel
import com.cylelix.lom.search.learningObject.SearchPageResponse
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StatusBarUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.network.ConnectivityPredicate
import com.cylelix.lom.utils.network.ReactiveNetwork
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_search_tabs.*
import kotlinx.android.synthetic.main.fragment_search_tabs.view.*
import java.util.concurrent.TimeUnit

/**
 * A non-null selectionHandler switches the screen into selection mode, which changes the search
 * call, the header, the empty-state icon and the visibility of both tab bars.
 */
class SearchFragment(
    private val query: String? = null,
    private val type: SearchType = SearchType.TRAININGS,
    private var selectionHandler: AOCRecommendationSelectionHandler? = null
) : AbstractFragment(), InfiniteAdapter.OnLoadMoreListener {

    /**
     * Scoped to this fragment, so it holds the results and paging counters that survive while the
     * fragment does.
     */
    val viewModel by viewModels<SearchViewModel>()

    /**
     * Set in startListeningForConnectivity and disposed in stopListeningForConnectivity.
     */
    private var networkSubscription: Disposable? = null
    private var searchSubscription: Disposable? = null
    private val adapter = SearchV2Adapter()
    /**
     * Starts true and changes only through connectivity events; updateNoData reads it to choose
     * between the offline and search empty states.
     */
    private var hasNetwork = true
    /**
     * Set on the first resume so the initial query and type are applied only once per instance.
     */
    private var prepopulated = false

    override fun getLayoutResource() = R.layout.fragment_search_tabs

    /**
     * The custom home page setting is checked first, so it wins over selection mode's back button.
     */
    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        return when {
            ConfigurationManager.get().customHomePageEnabled -> ActionBarController.LeftButtonMode.HOME
            selectionHandler != null -> ActionBarController.LeftButtonMode.BACK
            else -> ActionBarController.LeftButtonMode.HIDDEN
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A view model kept across recreation is reset here, so the fragment starts from a fresh
        // search state.
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureTabs()
        configureList()
    }

    override fun onStart() {
        super.onStart()
        configureSearch()
        startListeningForConnectivity()
    }

    override fun onResume() {
        super.onResume()
        // These header and status bar changes are undone in onPause, so the white look lasts only
        // while this screen is resumed.
        if (selectionHandler != null && context != null && context is AbstractMainActivity) {
            val activity = context as? AbstractMainActivity
            activity?.actionBarController?.setTitleAndHideLogo(
                localized("addon.coaching.recommendation.title"),
                "add_on_coaching.header.title.text"
            )
            StatusBarUtils.colorStatusBar(requireActivity(), Color.WHITE)
            activity?.actionBarController?.changeBackgroundColorToWhite()
        }
        prepopulateSearchIfNeeded()
    }

    override fun onPause() {
        if (selectionHandler != null && context != null && context is AbstractMainActivity) {
            val activity = context as? AbstractMainActivity
            activity?.actionBarController?.showLogo()
            StatusBarUtils.colorStatusBar(requireActivity(), styleManager.colorForKey("navbar.background"))
            activity?.actionBarController?.resetBackgroundColor()
        }
        // Hides the keyboard opened by configureSearch before the fragment goes to the background.
        UIUtils.hideSoftKeyboard(this.requireView().searchEditText)
        super.onPause()
    }

    override fun onStop() {
        // The text-change search set up in onStart ends here, so only one runs after a restart.
        searchSubscription?.dispose()
        stopListeningForConnectivity()
        super.onStop()
    }

    /**
     * Fills the search field and selects the tab from the initial query and type, on the first
     * resume only, so coming back keeps what the user typed and chose.
     */
    private fun prepopulateSearchIfNeeded() {
        if (selectionHandler != null) {
            // This runs on every resume, before the early return, so the tabs stay hidden in
            // selection mode.
            tabLayout.gone()
        }
        if (prepopulated) return
        prepopulated = true
        // Runs after onStart has subscribed to text changes, so setting the text here starts a
        // search if it has three or more characters. The type is set before the text so that
        // search uses it.
        searchEditText.postDelayed({
                viewModel.searchType = type
                tabLayout.setScrollPosition(viewModel.searchType.ordinal, 0f, true)
                searchEditText.setText(query)
            }, 100)
    }

    override fun configureStyle() {
        requireView().setBackgroundColor(styleManager.colorForKey("search.background"))

        searchEditText.apply {
            style("search.header.query.enabled.text")
            setTextColor(DrawableUtils.getEnabledDisabledColors(styleManager, "search.header.query.enabled.text", "search.header.query.disabled.text"))
            setHintTextColor(DrawableUtils.getEnabledDisabledColors(styleManager, "search.header.query.enabled.placeholder.text", "search.header.query.disabled.placeholder.text"))
        }
        requireView().searchInputLayout.setBoxBackgroundColor(styleManager.colorForKey("search.header.query.background"))
        val backgroundColor1 = styleManager.colorForKey("search.header.background1")
        val backgroundColor2 = styleManager.colorForKey("search.header.background2")
        // The header background fades from the first to the second style color, left to right.
        val background = DrawableUtils.getGradientDrawable(backgroundColor1, backgroundColor2, GradientDrawable.Orientation.LEFT_RIGHT)
        requireView().searchLayout.background = background
        tabLayout.setBackgroundColor(styleManager.colorForKey("search.tabs.background"))
        tabLayout.setSelectedTabIndicatorColor(styleManager.colorForKey("search.tabs.underline"))
        requireView().tabSeparator.setBackgroundColor(styleManager.colorForKey("search.detail.footer.separator"))

        setCorrectEmptyState()

        loadingProgress.apply {
            setAnimation(R.raw.animation_login_loading)
            DrawableUtils.tintLottie(loadingProgress, styleManager.colorForKey("search.mainLoader.color"))
        }
    }

    /**
     * The selection-mode icon is also the state updateNoData falls back to before any search has
     * started.
     */
    private fun setCorrectEmptyState() {
        if (selectionHandler != null) {
            noData.configure(R.drawable.ic_empty_state_search_training)
        } else {
            noData.configure(R.drawable.ic_empty_state_search)
        }
    }

    /**
     * Adds one tab per enabled search type, tagged with the type, and selects the tab matching the
     * view model's current type.
     */
    private fun configureTabs() {
        SearchType.values().forEach {
            if (it.isEnabled.invoke()) {
                tabLayout.addTab(tabLayout.newTab().setTag(it).setIcon(it.icon), it.intValue == viewModel.searchType.intValue)
            }
        }
        (0..tabLayout.tabCount).forEach {
            tabLayout.getTabAt(it)?.icon?.setTint(styleManager.colorForKey("search.tabs.picto.enabled"))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Switching type drops earlier results and shows an empty list at the top.
                    viewModel.reset()
                    viewModel.searchType = tab.tag as SearchType
                    updateAdapterData()
                    recyclerView.scrollToPosition(0)
                    // Setting the same text again makes textChanges emit, so a query such as
                    // "java" is searched again under the new type after the debounce.
                    requireView().searchEditText.setText(requireView().searchEditText.text.toString())
                    // setText puts the cursor back at the start, so it is moved to the end for
                    // further typing.
                    requireView().searchEditText.moveCursorToEnd()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun configureList() {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            // The list swaps itself for noDataLayout when it has no items, which is how the empty
            // states configured in updateNoData appear.
            setEmptyView(this@SearchFragment.noDataLayout)
            setAdapter(this@SearchFragment.adapter)
        }
        // The adapter calls onLoadMore when more rows are needed.
        adapter.setOnLoadMoreListener(this)
    }

    private fun configureSearch() {
        searchEditText.hint = localized("globals.menu.search")
        // Clearing the field also emits an empty text, which resets the view model once more in
        // the pipeline.
        searchInputLayout.setEndIconOnClickListener {
            viewModel.reset()
            searchEditText.setText("")
            updateAdapterData()
        }
        // Errors from a search are mostly absorbed by onErrorResumeNext, so onError here only
        // ensures the loader is hidden.
        searchSubscription = editTextSearchObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleDisposableObserver<SearchPageResponse>() {
                override fun onNext(responseData: SearchPageResponse) {
                    hideMainLoader()
                    updateAdapterData()
                }

                override fun onComplete() {
                    hideMainLoader()
                }

                override fun onError(e: Throwable) {
                    hideMainLoader()
                }
            })


        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The search key only closes the keyboard; searching is driven by typing alone.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchEditText.dismissKeyboard()
                true
            } else {
                false
            }
        }
        // The delay lets the view settle before focus is taken and the keyboard is forced open.
        searchEditText.postDelayed({
            searchEditText.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }, 500)
    }

    /**
     * For typed "p", "py", "pyt", the first two are dropped by the length filter, and "pyt" passes
     * once 500 ms go by without newer text. The loader then shows, the view model is reset and the
     * query stored, and the search runs on the io scheduler. switchMap drops a search still
     * running when a newer query arrives. On error the chain resubscribes to a fresh pipeline, so
     * later typing still searches.
     */
    private fun editTextSearchObservable(): Observable<SearchPageResponse> {
        return searchEditText.textChanges()
            .skipInitialValue()
            .doOnNext {
                // Emptying the field clears results at once, without waiting for the debounce or
                // the length filter.
                if (TextUtils.isEmpty(it)) {
                    viewModel.reset()
                    updateAdapterData()
                }
            }.filter{
                // Only texts of three or more characters reach the network.
                it.length > 2
            }
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showMainLoader()
                viewModel.reset()
                viewModel.query = it.toString()
            }
            .observeOn(Schedulers.io())
            .switchMap { query ->
                if (selectionHandler != null) {
                    viewModel.networkSearchAOCObservable(query.toString())
                } else {
                    viewModel.networkSearchObservable(query.toString(), viewModel.searchType)
                }
            }
            .onErrorResumeNext {
                editTextSearchObservable()
            }
    }

    /**
     * The loader takes the place of both the list and the empty state while the first page of a
     * query loads.
     */
    private fun showMainLoader() {
        noDataLayout.gone()
        recyclerView.gone()
        loadingProgressLayout.visible()
        loadingProgress.playAnimation()
    }

    private fun hideMainLoader() {
        loadingProgress.pauseAnimation()
        loadingProgressLayout.gone()
    }

    private fun updateAdapterData() {
        // The adapter gets the full result list, the current text and the handler.
        adapter.setResultData(viewModel.searchType, viewModel.searchResults.value, requireView().searchEditText.text.toString(), selectionHandler)
        // Reports only the appended slice: with 20 rows shown and 40 results, this calls
        // moreDataLoaded(20, 20), then currentSize becomes 40. The results value must be non-null
        // here.
        adapter.moreDataLoaded(viewModel.currentSize, viewModel.searchResults.value!!.size - viewModel.currentSize)
        viewModel.currentSize = viewModel.searchResults.value!!.size
        setShouldLoadMoreIfNeeded()
        updateNoData()
    }

    /**
     * Offline wins over every other state. Otherwise the default icon shows before a search, a
     * no-results caption after an empty one, and plain configure when there are rows.
     */
    private fun updateNoData() {
        if (hasNetwork) {
            if (!viewModel.hasStarted) {
                setCorrectEmptyState()
            } else if (viewModel.currentSize == 0) {
                noData.configure(caption = localized("SearchViewController.noResults.caption"))
            } else {
                noData.configure()
            }
        } else {
            noData.configure(drawableResId = R.drawable.ic_no_network)
        }
    }

    /**
     * Subscribes on io and delivers on the main thread because the handler changes views and
     * fragment state.
     */
    private fun startListeningForConnectivity() {
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(requireContext().applicationContext)
            .subscribeOn(Schedulers.io())
            .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ connectivity ->
                when (connectivity.state()) {
                    NetworkInfo.State.CONNECTED -> {
                            // Acts only on a change from offline, so repeated connected events do
                            // nothing.
                            if (!hasNetwork) {
                                hasNetwork = true
                                // Set the current text again before re-enabling the field
                                searchEditText.text = searchEditText.text
                                searchEditText.moveCursorToEnd()
                                searchEditText.isEnabled = true
                                searchInputLayout.isEnabled = true
                                tabLayout.isEnabled = true
                                (0..tabLayout.tabCount).forEach {
                                    tabLayout.getTabAt(it)?.icon?.setTint(styleManager.colorForKey("search.tabs.picto.enabled"))
                                    tabLayout.getTabAt(it)?.view?.isEnabled = true
                                }
                                // View.foreground exists only from API 23, so the grey overlay is
                                // skipped on older devices.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    tabLayout.foreground = null
                                    searchLayout.foreground = null
                                }
                            }
                        }
                    NetworkInfo.State.DISCONNECTED -> {
                        // On losing the network, results are cleared and the field and tabs are
                        // disabled and tinted, so no search can start offline.
                        if (hasNetwork) {
                            hasNetwork = false
                            viewModel.reset()
                            updateAdapterData()
                            searchEditText.isEnabled = false
                            searchInputLayout.isEnabled = false
                            tabLayout.isEnabled = false
                            (0..tabLayout.tabCount).forEach {
                                tabLayout.getTabAt(it)?.icon?.setTint(styleManager.colorForKey("search.tabs.picto.disabled"))
                                tabLayout.getTabAt(it)?.view?.isEnabled = false
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // An alpha of 10 out of 255 gives only a faint grey veil over the
                                // tabs and header.
                                tabLayout.foreground = DrawableUtils.getRectangularDrawable(Color.GRAY).also {
                                    it.alpha = 10
                                }
                                searchLayout.foreground = DrawableUtils.getRectangularDrawable(Color.GRAY).also {
                                    it.alpha = 10
                                }
                            }
                        }
                    }
                    else -> {
                        hasNetwork = false
                    }
                }
                // Runs after every event, so the empty state follows hasNetwork even when no
                // change was made above.
                updateNoData()
            })
    }

    private fun stopListeningForConnectivity() {
        // Disposes only a live subscription.
        if (networkSubscription?.isDisposed == false) {
            networkSubscription?.dispose()
        }
    }

    override fun showTabs(): Boolean {
        // Returns true only outside selection mode.
        return selectionHandler == null
    }

    override fun tabItem(): BottomNavigationItemDescription {
        // Selection mode keeps the parent's tab item instead of marking search as the current tab.
        return if (selectionHandler != null) super.tabItem() else BottomNavigationItemDescription.SEARCH
    }

    /**
     * Loads the next page for the current text through the same view model call as the first page,
     * and refreshes the list with whatever it appends.
     */
    override fun onLoadMore() {
        if (viewModel.hasMoreData) {
            if (selectionHandler != null) {
                // The subscription is handed to manageObservable.
                manageObservable(
                    viewModel.networkSearchAOCObservable(requireView().searchEditText.text.toString())
                        .subscribeWith(object : SimpleDisposableObserver<SearchPageResponse>() {
                            override fun onNext(t: SearchPageResponse) {
                                updateAdapterData()
                            }
                        })
                )
            } else {
                manageObservable(
                    viewModel.networkSearchObservable(requireView().searchEditText.text.toString(), viewModel.searchType)
                        .subscribeWith(object : SimpleDisposableObserver<SearchPageResponse>() {
                            override fun onNext(t: SearchPageResponse) {
                                updateAdapterData()
                            }
                        }))
            }
        } else {
            // With no more pages, the adapter is told to stop asking for them.
            setShouldLoadMoreIfNeeded()
        }
    }

    private fun setShouldLoadMoreIfNeeded() {
        // Keeps the adapter's load-more flag in step with the view model after every refresh.
        adapter.setShouldLoadMore(viewModel.hasMoreData)
    }

    override fun analyticsScreenViewName(): String? {
        return "Search"
    }
}
