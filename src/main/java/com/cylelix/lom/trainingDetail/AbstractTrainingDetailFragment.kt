/*
 * Base screen for one training: onCreate loads the Training by the UID in its arguments, and every
 * later step reads that object. onViewCreated binds the header and cover, and configure() rebinds
 * the info view, the community view, the download button, the subclass content, the banner and the
 * menu. configure() runs on each onResume and after update or progress-sync bus events. A settings
 * child fragment sits behind the main layout, which slides down by the panel's height to reveal it
 * while a dimming overlay fades in. Bus registration is paired onStart/onStop and the Realm change
 * listener onResume/onPause, so events reach the screen only while it is started or resumed.
 */
package com.cylelix.lom.trainingDetail

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.AppBarLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.GuestAccessType
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.data.types.RecommendationAlgorithmType
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.events.TrainingSettingsEvent
import com.cylelix.lom.events.TrainingUpdatedEvent
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.events.login.TrainingProgressSyncEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.settings.training.TrainingDetailSettingsFragment
import com.cylelix.lom.trainingDetail.community.TrainingCommunityViewModel
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment
import com.cylelix.lom.trainingDetail.views.LearningCommunitiesTrainingView
import com.cylelix.lom.trainingDetail.views.TrainingDetailInformationView
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.fresco.FrescoUtils
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.views.HeaderView

import io.realm.RealmChangeListener

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbstractTrainingDetailFragment : AbstractFragment() {

    /**
     * Assigned in onCreate from the argument stored under ARG_TRAINING_ID; every other member
     * reads it, so the fragment must be created with that argument.
     */
    protected lateinit var training: Training
    /**
     * Supplies the comment count and community identifier for the learning communities view;
     * scoped to this fragment through ViewModelProvider(this).
     */
    private lateinit var trainingCommunityViewModel: TrainingCommunityViewModel

    override fun getLayoutResource(): Int = R.layout.fragment_training_detail_v2

    /**
     * True while the settings panel is slid open; set only by showSettings and read by the overlay
     * click handler and the UpdateEvent handler.
     */
    private var isSettingShown: Boolean = false
    /**
     * Keeps the contact-publisher alert to at most once per fragment instance, even though it is
     * requested from both onViewCreated and the install-dialog dismissal.
     */
    private var haveShownPublisherAlert: Boolean = false
    /**
     * Per-training style created in configureStyle; protected so subclasses can style their own
     * content with it.
     */
    protected lateinit var style: StyleManager

    /**
     * Fires when the stored training changes and posts TrainingUpdatedEvent only if an update is
     * available; isRealmObjectValid is checked first so a deleted object is not read.
     */
    private val trainingUpdateListener = RealmChangeListener<RealmTraining> {
        if (training.isRealmObjectValid && training.isUpdateAvailable) {
            val event = TrainingUpdatedEvent(training)
            EventBus.getDefault().post(event)
        }
    }

    //region LifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            // Looks the entity up by kind "Training" and UID, then casts the result to Training.
            training = EntitiesFactory.entityForUID("Training", it.getString(ARG_TRAINING_ID)) as Training
        }
        // The menu only holds the settings action, so it is offered only for accessible trainings;
        // configure() re-evaluates this later.
        setHasOptionsMenu(training.isAccessible)
        // A null savedInstanceState means first creation, so the display event is not tracked
        // again after rotation or recreation.
        if (savedInstanceState == null) {
            EventsTrackingManager.trackEvent("TrainingDisplayed", "Educational",
                CollectionUtils.orderedMapFromPairs("training", training.uid),
                false)
        }
        showRecommendationBannerIfNeeded()

        // The child FragmentManager restores its fragments on recreation, so the settings fragment
        // is added only on first creation to avoid a second copy in settingsLayout.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.settingsLayout, TrainingDetailSettingsFragment.newInstance(training))
                .addToBackStack(null)
                .setReorderingAllowed(true).commit()
        }

        trainingCommunityViewModel = ViewModelProvider(this).get(TrainingCommunityViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureInformation()
        showContactPublisherAlertIfNeeded()
        // Drops the overlay to fully transparent at once (duration 0), then makes it non-clickable
        // so touches reach the content; the null check covers the view being gone when the end
        // action runs.
        findViewById<View>(R.id.fadingView)
            .animate().alpha(FADING_TRANSPARENT_ALPHA).setDuration(0).withEndAction {
                if (findViewById<View>(R.id.fadingView) != null) {
                    findViewById<View>(R.id.fadingView).isClickable = false
                }
            }.start()
        // Tapping the dimmed overlay closes the open settings panel and fades the overlay out.
        findViewById<View>(R.id.fadingView).setOnClickListener {
            if (isSettingShown) {
                showSettings(false)
                showFadingView(false)
            }
        }
        findViewById<Button>(R.id.trainingDetailDownloadButton).setOnClickListener {
            onDownloadClick()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so the @Subscribe handlers below run only
        // while the fragment is started.
        EventBus.getDefault().register(this)
        EventsTrackingManager.trackView("TrainingDetailDescription")
        // Realm only allows changes to managed objects inside a transaction, so the last-access
        // timestamp is written within one.
        RealmManager.getDefaultRealm().executeTransaction {
            training.lastAccessDate = Date()
        }
    }

    override fun onResume() {
        super.onResume()
        configure()
        // Comment counts are only observed and requested when commenting is enabled for this
        // training.
        if (training.isCommentEnabled) {
            trainingCommunityViewModel.commentsNumber.observe(viewLifecycleOwner) {
                findViewById<LearningCommunitiesTrainingView>(R.id.learningCommunitiesTrainingView)
                    .updateCommentsNumberAndEnableButton(it, trainingCommunityViewModel.communityIdentifier)
            }
            // With a known guid the activity summary is requested directly; otherwise the view
            // model first resolves the guid from the training uid.
            training.guid?.let {
                trainingCommunityViewModel.getActivitySummary(it)
            } ?: run {
                trainingCommunityViewModel.getTrainingGuid(training.uid)
            }
        }
        training.realmObject.addChangeListener(trainingUpdateListener)
    }

    override fun onPause() {
        // Removed before super.onPause so the listener stops posting update events once the screen
        // leaves the foreground.
        training.realmObject.removeChangeListener(trainingUpdateListener)
        super.onPause()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        // Observers on the comment count are cleared here since onResume adds one each time.
        trainingCommunityViewModel.commentsNumber.removeObservers(viewLifecycleOwner)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (training.isAccessible) {
            inflater.inflate(R.menu.fragment_menu_training_detail, menu)
            // Menu icons are tinted with the global "navbar.icon.default" color, not the
            // per-training style.
            DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The settings action is routed through the bus; onEvent(TrainingSettingsEvent) below
            // receives it and toggles the panel.
            R.id.action_settings -> EventBus.getDefault().post(TrainingSettingsEvent())
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The cover's padding depends on the current configuration, so it is recomputed after a
        // change.
        findViewById<HeaderImageView>(R.id.trainingDetailCover).updatePadding()
    }

    //endregion

    //region AbstractFragment

    override fun backStackCode(): String {
        return BackstackCode.TRAINING_DETAIL
    }

    /**
     * Called at the end of every configure(), so subclasses rebuild their content on each resume
     * and each update or sync event.
     */
    abstract fun configureContent()

    //endregion

    //region Recommendation Banner

    private fun showRecommendationBannerIfNeeded() {
        // Shown only for trainings not yet accessible that carry a known recommendation algorithm;
        // the message is the localized text for that algorithm's key.
        if (training.recommendationAlgorithmType !== RecommendationAlgorithmType.UNKNOWN &&
            !training.isAccessible) {
            val text = localized(training.recommendationAlgorithmType.localizableKey)
            AlertsUtils.alertInfo(text)
        }
    }

    //endregion

    //region Settings

    private fun toggleSettings() {
        // showSettings flips isSettingShown first, so the overlay gets the new state: closed
        // (false) becomes open (true) and the overlay fades to 0.7.
        showSettings(!isSettingShown)
        showFadingView(isSettingShown)
    }

    private fun showSettings(show: Boolean) {
        isSettingShown = show
        val fragment = childFragmentManager.findFragmentById(R.id.settingsLayout)
        // Opening needs the settings fragment's view to have been measured; e.g. a 400 px panel
        // moves mainLayout down by 400f over 300 ms, and closing returns it to 0.
        val height: Int? = if (fragment != null && fragment.view != null) fragment.view!!.measuredHeight else null
        findViewById<FrameLayout>(R.id.mainLayout).animate().translationY(if (show) height!!.toFloat() else 0f).setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withLayer().start()
        if (show) {
            EventsTrackingManager.trackView("TrainingDetailSettings")
        }
    }

    /**
     * The overlay fades to 0.7 alpha when shown and 0 when hidden, over the same 300 ms as the
     * slide.
     */
    private fun showFadingView(show: Boolean) {
        findViewById<View>(R.id.fadingView)
            .animate()
            .alpha(if (show) FADING_OPAQUE_ALPHA else FADING_TRANSPARENT_ALPHA)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withLayer()
            .withEndAction {
                if (findViewById<View>(R.id.fadingView) != null) {
                    val fading = findViewById<View>(R.id.fadingView)
                    // Clickable only when the animation ended at the opaque value, so a hidden
                    // overlay never swallows touches meant for the content.
                    fading.isClickable = fading.alpha == FADING_OPAQUE_ALPHA
                }
            }
            .start()
    }

    //endregion

    //region Download

    private fun showDownloadLoadingMode() {
        // Disabling the button and clearing its label while the spinner shows blocks repeated
        // download taps during preparation.
        findViewById<Button>(R.id.trainingDetailDownloadButton).isEnabled = false
        findViewById<Button>(R.id.trainingDetailDownloadButton).text = ""
        findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading).visible()
    }

    private fun hideDownloadLoadingMode() {
        // The spinner is kept for 1000 ms before the button is restored; the null check skips the
        // restore if the view is gone by then.
        findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading).postDelayed({
                if (findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading) == null) {
                    return@postDelayed
                }
            findViewById<SearchLoadingView>(R.id.trainingDetailDownloadLoading).invisible()
            // The label is reset to the download text, since this is reached only from the
            // not-accessible download branch.
            findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase(localized("globals.download"))
            findViewById<Button>(R.id.trainingDetailDownloadButton).isEnabled = true
        }, 1000)
    }

    private fun showContactPublisherAlertIfNeeded() {
        // Same conditions as the contact-publisher button in configureDownloadButton, plus the
        // once-only flag.
        if (!haveShownPublisherAlert && training.isAccessible && training.isDemo && training.publisher != null) {
            AlertsUtils.alertInfo(localized("TrainingDetailViewController.alert.contactPublisher.message"))
            haveShownPublisherAlert = true
        }
    }

    //endregion

    //region Event Bus

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TrainingSettingsEvent) {
        toggleSettings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateEvent) {
        // Other update event types are ignored; on completion an open settings panel is closed
        // before the screen is rebound.
        if (event.eventType == UpdateEvent.UpdateEventType.UpdateCompleted) {
            if (isSettingShown) {
                toggleSettings()
            }
            configure()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TrainingProgressSyncEvent) {
        // Rebinds the screen and also refreshes the settings panel items when the child in
        // settingsLayout is the settings fragment.
        configure()
        val fragment = childFragmentManager.findFragmentById(R.id.settingsLayout)
        if (fragment is TrainingDetailSettingsFragment) {
                fragment.updateItems()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: InstallDialogFragment.InstallDialogDismissedEvent) {
        // Pending options are processed first; web content then leaves this screen and opens in
        // the in-app browser with the same options.
        handleOptions()
        if (training.trainingType === TrainingType.WEB_CONTENT) {
            NavigationUtils.goBack()
            NavigationUtils.showTrainingWebContentInAppBrowser(requireContext(), training as TrainingWebContent, options)
        } else {
            showContactPublisherAlertIfNeeded()
        }
    }

    /**
     * Reads the "activity", "toolbox" and "exercise" keys from the options bundle; an id whose
     * element is found in an accessible training opens it, otherwise the download flow starts.
     */
    override fun handleOptions() {
        if (options != null) {
            val activityId = options.getString("activity")
            val toolboxId = options.getString("toolbox")
            val exerciseId = options.getString("exercise")

            if (!TextUtils.isEmpty(activityId)) {
                val sequence = Sequence.sequenceForTraining(activityId, training.uid)
                if (sequence != null && training.isAccessible) {
                    // The literal is the receiver of equals, so a missing "options_origin" just
                    // fails the comparison.
                    if ("options_origin_from_login".equals(options.getString("options_origin"), ignoreCase = true)) {
                        // Coming from login, the training is marked accessible with progress not
                        // yet synced, inside a Realm transaction.
                        RealmManager.getDefaultRealm().executeTransaction {
                            sequence.training.progressSynced = false
                            sequence.training.isAccessible = true
                        }
                    }

                    NavigationUtils.showSequence(this.requireContext(), sequence, options)
                    // Options are removed only after navigating, not on the download path.
                    removeOptionsFromArguments()
                } else {
                    onDownloadClick()
                }
            }

            // The activity block and this block are independent, so both run when the options hold
            // an activity and a toolbox or exercise id.
            if (!TextUtils.isEmpty(toolboxId) || !TextUtils.isEmpty(exerciseId)) {
                val element = CoachingToolbox.coachingToolboxForTraining(
                    toolboxId ?: exerciseId, training.uid)
                if (element != null && training.isAccessible) {
                    if ("options_origin_from_login".equals(options.getString("options_origin"), ignoreCase = true)) {
                        RealmManager.getDefaultRealm().executeTransaction {
                            element.training.progressSynced = false
                            element.training.isAccessible = true
                        }
                    }
                    NavigationUtils.showFragment(TrainingDetailContentFragment.newInstance(element))
                    removeOptionsFromArguments()
                } else {
                    onDownloadClick()
                }
            }
        }
    }

    //endregion

    //region Configuration

    private fun configureInformation() {
        // An empty subtitle is passed when the training has no root category.
        findViewById<HeaderView>(R.id.trainingDetailHeader).bind(training.title,
            if (training.rootCategory == null) "" else training.rootCategory.title)
        // The cover is cropped from the top and loaded from the training's local asset along with
        // its download URL.
        FrescoUtils.setCropTop(findViewById<HeaderImageView>(R.id.trainingDetailCover).cover)
        findViewById<HeaderImageView>(R.id.trainingDetailCover).setCover(
            AssetsManager.forTraining(training),
            training.coverImageDownloadUrl
        )
    }

    /**
     * Builds the training-specific StyleManager and applies its background, timeline, button,
     * ribbon and info-view styles.
     */
    override fun configureStyle() {
        style = StyleManager.styleManagerForTraining(training)
        view?.setBackgroundColor(style.colorForKey("trainingDetail.background"))
        findViewById<AppBarLayout>(R.id.trainingDetailAppBarLayout).setBackgroundColor(style.colorForKey("trainingDetail.background"))
        findViewById<View>(R.id.trainingDetailTimeline).background = DrawableUtils.getEnabledDisabledDrawable(style,
            "trainingDetail.path.line",
            "trainingDetail.disabled.color")

        style.configureButton(
            findViewById<Button>(R.id.trainingDetailDownloadButton),
            "defaultButton"
        )

        findViewById<HeaderImageView>(R.id.trainingDetailCover).configure(R.dimen.fresco_training_banner_ratio,
            R.dimen.training_detail_cover_horizontal_padding)
        style.configureTextView(findViewById<TextView>(R.id.trainingDetailBanner), "catalog.training.ribbon.text")
        style.configureAlignment(findViewById<TextView>(R.id.trainingDetailBanner),
            style.alignmentForKey("catalog.training.ribbon.text"))
        findViewById<TextView>(R.id.trainingDetailBanner).setBackgroundColor(style.colorForKey("catalog.training.ribbon.background"))
        findViewById<TrainingDetailInformationView>(R.id.trainingDetailInformationView).configureStyle(style)
    }

    protected open fun configure() {
        // Each call rebinds from the current training state.
        findViewById<TrainingDetailInformationView>(R.id.trainingDetailInformationView).bind(training)
        findViewById<LearningCommunitiesTrainingView>(R.id.learningCommunitiesTrainingView).bind(training)
        configureDownloadButton()
        configureContent()

        // Access may change after a download or update, so the banner and the menu are
        // re-evaluated on every configure.
        Utils.showBannerOverlayIfNeeded(training, findViewById(R.id.trainingDetailBanner))
        setHasOptionsMenu(training.isAccessible)
    }

    /**
     * The three branches mirror those of onDownloadClick, so the label names what a tap does.
     */
    protected open fun configureDownloadButton() {
        // Not accessible shows "download". An accessible demo with a publisher shows "contact
        // publisher". In any other case the layout is hidden.
        if (!training.isAccessible) {
            findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).visible()
            findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase(localized("globals.download"))
        } else if (training.isDemo && training.publisher != null) {
            findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).visible()
            findViewById<Button>(R.id.trainingDetailDownloadButton).text = StringUtils.toUpperCase(localized("PublisherContactViewController.header.title"))
        } else {
            findViewById<RelativeLayout>(R.id.trainingDetailDownloadLayout).gone()
        }
    }

    /**
     * Guests on a training whose guest access is VISIBLE are sent to login, with the training uid
     * in the arguments; everyone else gets the download or publisher-contact flow.
     */
    protected open fun onDownloadClick() {
        if (Learner.currentLearner().learnerLoggedAsGuest() && training.guestAccess == GuestAccessType.VISIBLE.intValue) {
            LoginManager.showLoginRequiredPopup {
                val arguments = bundleOf(Pair("name", "showContent"), Pair("training", training.uid))
                NavigationUtils.showLogin(requireContext(), arguments)
            }
        } else {
            if (!training.isAccessible) {
                // The button stays in loading mode until
                // prepareTrainingUpdateInformationForDownload reports success or failure.
                showDownloadLoadingMode()
                UpdateManager.sharedInstance()
                    .prepareTrainingUpdateInformationForDownload(training,
                        object : UpdateManager.SuccessAction {
                            override fun execute() {
                                // Both outcomes restore the button after its 1000 ms delay;
                                // success then opens the download install dialog with the current
                                // options.
                                hideDownloadLoadingMode()
                                val fragment = InstallDialogFragment.newInstance(training,
                                    InstallDialogType.DOWNLOAD,
                                    options)
                                NavigationUtils.showDialogFragment(fragment)
                            }
                        },
                        object : UpdateManager.FailureAction {
                            override fun execute(reason: UpdateManagerFailureReason) {
                                hideDownloadLoadingMode()
                            }
                        })
            } else if (training.isDemo && training.publisher != null) {
                NavigationUtils.showPublisherContact(training)
                EventsTrackingManager.trackEvent("PublisherContactFromTrainingButton",
                    "Navigation",
                    CollectionUtils.orderedMapFromPairs(
                        "training",
                        training.uid,
                        "publisher",
                        training.publisher?.uid
                    ),
                    false)
            }
        }
    }

    //endregion

    companion object {
        /**
         * Argument key whose value onCreate reads as the training UID.
         */
        const val ARG_TRAINING_ID = "arg_training_id"

        private const val ANIMATION_DURATION = 300L
        private const val FADING_TRANSPARENT_ALPHA = 0f
        /**
         * Overlay alpha while settings are open; showFadingView compares against it to decide
         * whether the overlay is clickable.
         */
        private const val FADING_OPAQUE_ALPHA = 0.7f
    }
}
