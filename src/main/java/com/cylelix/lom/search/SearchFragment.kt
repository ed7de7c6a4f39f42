/*
 * Runs a search screen where typing in one field queries two local Realm tables, for trainings and
 * toolboxes, and a remote article search, then shows all three result sets in one list. Text
 * changes go through an Rx chain: the local results and searchQuery are refreshed on the main
 * thread first, then the remote call runs on the io scheduler and its JSON becomes articlesData.
 * The subscriber built in configureSearch passes the fields realmTrainings, realmToolboxes,
 * articlesData and searchQuery to the adapter. The subscription is built in onViewCreated, before
 * onResume can prefill the field, so the prefilled text also starts a search. EventBus is
 * registered only between onResume and onPause, so "more" clicks open a results screen only while
 * this one is visible.
 */
package com.cylelix.lom.search

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jakewharton.rxbinding4.widget.textChanges
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.SequenceToolbox
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.search.data.SearchData
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.views.EmptiableRecyclerView
import com.cylelix.lom.views.NoDataView
import com.cylelix.lom.wsTom.services.api.Search
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.RealmResults
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class SearchFragment : AbstractFragment() {

    private val adapter = SearchAdapter()
    /**
     * Last accepted query; starts empty, which makes updateVisibility show the default placeholder
     * rather than the no-results caption.
     */
    private var searchQuery = ""
    private val gson = Gson()

    /**
     * Assigned by updateTrainings and updateToolboxes on each accepted query, before the remote
     * request starts, and read by the adapter and onMoreClick.
     */
    private lateinit var realmTrainings: RealmResults<RealmTraining>
    private lateinit var realmToolboxes: RealmResults<RealmSequence>
    /**
     * Null while a remote request is pending or after it failed, so the adapter then gets local
     * results only.
     */
    private var articlesData: SearchData? = null

    companion object {
        private const val ARG_QUERY = "arg_query"

        /**
         * The query may be null; it is kept in the arguments until prepopulateSearchIfNeeded reads
         * it once.
         */
        @JvmOverloads
        fun newInstance(query: String? = null): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putString(ARG_QUERY, query)
            fragment.arguments = args
            return fragment
        }
    }

    override fun configureStyle() {
        val backgroundColor = styleManager.colorForKey("search.background")
        view?.setBackgroundColor(backgroundColor)

        requireView().findViewById<EditText>(R.id.search).style("search.header.query.enabled.text")
        // The rounded query background depends on the measured height of the search field
        UIUtils.postOnGlobalLayout(requireView().findViewById<EditText>(R.id.search)) {
            // The layout callback can run after the view is gone, so nothing is styled in that
            // case.
            if (view != null) {
                val gradientDrawable = DrawableUtils.getGradientDrawable(
                    styleManager.colorForKey("search.header.background1"),
                    styleManager.colorForKey("search.header.background2"),
                    GradientDrawable.Orientation.LEFT_RIGHT
                )
                // A corner radius of half the measured height gives a pill shape; for example, a
                // 96 px tall field gets a 48 px radius.
                val searchBackgroundDrawable = DrawableUtils.getRoundedRectangleDrawable(
                    requireView().findViewById<EditText>(R.id.search).measuredHeight / 2,
                    styleManager.colorForKey("search.header.query.background")
                )
                val horizontalInset = resources.getDimensionPixelSize(R.dimen.search_header_horizontal_padding)
                val verticalInset = resources.getDimensionPixelSize(R.dimen.search_header_vertical_padding)
                // Insetting the rounded shape lets the gradient show around it as a header band of
                // the given padding.
                val insetMarginDrawable = InsetDrawable(
                    searchBackgroundDrawable,
                    horizontalInset,
                    verticalInset,
                    horizontalInset,
                    verticalInset
                )
                // The gradient is the bottom layer and the inset query shape is drawn over it.
                val finalDrawable = LayerDrawable(arrayOf(gradientDrawable, insetMarginDrawable))
                requireView().findViewById<LinearLayout>(R.id.searchLayout).background = finalDrawable
                // Removes the field's own background so that only the layered drawable behind it
                // is seen.
                requireView().findViewById<EditText>(R.id.search).background = null
                requireView().findViewById<ImageView>(R.id.searchImageView).setImageResource(R.drawable.ic_tabs_search)
                DrawableUtils.tintImageDrawable(
                    requireView().findViewById<ImageView>(R.id.searchImageView),
                    styleManager.colorForKey("search.header.query.picto")
                )
            }
        }
        requireView().findViewById<EditText>(R.id.search).setHintTextColor(
            styleManager.colorForKey("search.header.query.enabled.placeholder.text.color")
        )

        requireView().findViewById<NoDataView>(R.id.noData).configure(
            "ui/placeholders/search.png",
            title = localized("SearchViewController.default.placeholder"),
            assetsManager = AssetsManager.sharedInstance()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureGrid()
        configureSearch()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so that SearchMoreClickEvent is handled only
        // while the fragment is resumed.
        EventBus.getDefault().register(this)
        prepopulateSearchIfNeeded()
    }

    override fun onPause() {
        UIUtils.hideSoftKeyboard(requireView().findViewById<EditText>(R.id.search))
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    private fun configureGrid() {
        requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // The no-data scroll view stands in for the list whenever the adapter has nothing to show.
        requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView)
            .setEmptyView(requireView().findViewById<ScrollView>(R.id.noDataLayout))
        requireView().findViewById<EmptiableRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun configureSearch() {
        requireView().findViewById<EditText>(R.id.search).hint = localized("globals.menu.search")
        // All three callbacks refresh the adapter the same way. onNext fires once articlesData has
        // been parsed, and errors that reach here still show whatever local results exist.
        val searchSubscription = getSearchObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SimpleDisposableObserver<JSONObject>() {
                override fun onNext(responseData: JSONObject) {
                    adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery)
                    updateVisibility()
                }

                override fun onComplete() {
                    adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery)
                    updateVisibility()
                }

                override fun onError(e: Throwable) {
                    adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery)
                    updateVisibility()
                }
            })

        manageObservable(searchSubscription)
        // The search key only hides the keyboard and consumes the action; searching is already
        // driven by text changes.
        requireView().findViewById<EditText>(R.id.search).imeOptions = EditorInfo.IME_ACTION_SEARCH
        requireView().findViewById<EditText>(R.id.search)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UIUtils.hideSoftKeyboard(requireView().findViewById<EditText>(R.id.search))
                    true
                } else {
                    false
                }
            }
    }

    private fun prepopulateSearchIfNeeded() {
        if (arguments != null) {
            // The field is filled after 100 ms, and this goes through the text-change chain like
            // typing would. Clearing the arguments stops a later onResume from overwriting what
            // the user has typed since.
            requireView().findViewById<EditText>(R.id.search).postDelayed({
                requireView().findViewById<EditText>(R.id.search).setText(requireArguments().getString(ARG_QUERY))
                arguments = null
            }, 100)
        }
    }

    /**
     * Only queries of at least three characters that stay unchanged for 300 ms pass. For example,
     * typing "run" quickly emits once, while "ru" emits nothing and the earlier results stay
     * shown. switchMap drops a remote request still in flight when a newer query arrives.
     */
    private fun getSearchObservable(): Observable<JSONObject> = requireView().findViewById<EditText>(R.id.search).textChanges()
        .skipInitialValue()
        .filter { query -> query.length > 2 }
        .debounce(300, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { s ->
            articlesData = null
            // updateTrainings sets searchQuery here, on the main thread, before switchMap reads
            // that field for the remote call, so this order must be kept.
            updateTrainings(s.toString())
            updateToolboxes(s.toString())
        }
        .observeOn(Schedulers.io())
        .switchMap { Search.search(searchQuery) }
        .flatMap(ModelHelper.responseJsonObjectExtractor)
        .doOnNext { jsonObject -> articlesData = gson.fromJson(jsonObject.toString(), SearchData::class.java) }
        .onErrorResumeNext {
            // Show local results only and keep listening to the search field
            articlesData = null
            adapter.setData(realmTrainings, realmToolboxes, null, false, searchQuery)
            updateVisibility()
            // Replaces the failed chain with a new text-change chain. Because that chain skips the
            // field's current value, only a later edit starts another search.
            getSearchObservable()
        }

    private fun updateTrainings(query: String) {
        searchQuery = query
        articlesData = null
        // Replaces the trainings result with a fresh full-text query on the default Realm for
        // every accepted query.
        realmTrainings = Training.fullTextSearch(query, RealmManager.getDefaultRealm())
    }

    private fun updateToolboxes(query: String) {
        searchQuery = query
        realmToolboxes = SequenceToolbox.fullTextSearch(query, RealmManager.getDefaultRealm())
    }

    /**
     * Only sets the placeholder title: the default text when no query has been accepted, the
     * no-results caption otherwise. The empty view itself decides whether the placeholder is
     * shown.
     */
    private fun updateVisibility() {

        if (requireView().findViewById<NoDataView>(R.id.noData) == null) {
            return
        }

        requireView().findViewById<NoDataView>(R.id.noData).setTitle(
            localized(
                if (TextUtils.isEmpty(searchQuery)) {
                    "SearchViewController.default.placeholder"
                } else {
                    "SearchViewController.noResults.caption"
                }
            )
        )
    }

    @Subscribe
    @Suppress("unused")
    fun onMoreClick(event: SearchMoreClickEvent) {
        // The results screen gets the tapped section type together with the current query and all
        // three result sets, so it opens without searching again.
        val searchResultsFragment = SearchResultsFragment.newInstance()
        searchResultsFragment.configure(event.type, searchQuery, realmTrainings, realmToolboxes, articlesData)
        NavigationUtils.showFragment(searchResultsFragment)
    }

    /**
     * Posted on the default EventBus and handled by onMoreClick while this fragment is resumed.
     */
    class SearchMoreClickEvent(val type: SearchType)

    // region Abstract

    override fun leftButtonMode(): ActionBarController.LeftButtonMode =
        if (ConfigurationManager.get().customHomePageEnabled) ActionBarController.LeftButtonMode.HOME else ActionBarController.LeftButtonMode.HIDDEN
    /**
     * Keeps the bottom tabs visible, with the search tab selected.
     */
    override fun showTabs() = true
    override fun tabItem() = BottomNavigationItemDescription.SEARCH
    override fun getLayoutResource() = R.layout.fragment_search
    override fun analyticsScreenViewName() = "Search"

    // endregion
}
