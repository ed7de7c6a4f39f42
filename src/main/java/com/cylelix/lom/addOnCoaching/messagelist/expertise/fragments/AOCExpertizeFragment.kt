/*
 * Lets the user rate another person's expertise on one selected skill set. It loads that skill's
 * degrees into a touchable gauge, takes an optional comment and posts the rating to the
 * conversation, creating the conversation first if needed. The fragment owns the views and the
 * network calls. Gauge points, comment text, degree lists and skill details go to four handler
 * slots, which throw until replaced; the only call shown that is handed this fragment before those
 * events is viewModel.bind in onViewCreated. A layout listener, added in onResume and removed in
 * onPause, scrolls toward the submit button whenever the keyboard is open.
 */
package com.cylelix.lom.addOnCoaching.messagelist.expertise.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.addOnCoaching.extensions.centered
import com.cylelix.lom.addOnCoaching.messagelist.expertise.viewmodels.AOCExpertizeViewModel
import com.cylelix.lom.addOnCoaching.messagelist.expertise.viewmodels.bind
import com.cylelix.lom.addOnCoaching.messagelist.viewmodels.AOCMessageListViewModel
import com.cylelix.lom.addOnCoaching.messagelist.views.gauge.AOCGaugeView
import com.cylelix.lom.addOnCoaching.network.response.skills.Degree
import com.cylelix.lom.addOnCoaching.network.response.skills.LocalizedSkillSetSummary
import com.cylelix.lom.addOnCoaching.network.response.skills.RatingRequest
import com.cylelix.lom.addOnCoaching.network.response.skills.Skill
import com.cylelix.lom.databinding.AddOnCoachingEvaluateExpertiseBinding
import com.cylelix.lom.dialogs.comment.CommentProgressDialogFragment
import com.cylelix.lom.events.CommentProgressDialogCancelEvent
import com.cylelix.lom.events.CommentProgressDialogDismissEvent
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.initialsFromName
import com.cylelix.lom.extensions.invisible
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StatusBarUtils
import com.cylelix.lom.views.AvatarLettersView
import com.cylelix.lom.wsTom.services.api.AddOnCoaching

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.math.roundToInt

/**
 * The constructor receives the shared message-list view model, the skill set being rated and a
 * callback. The callback is called with true only after a rating post returns a non-empty result.
 */
class AOCExpertizeFragment(
  private val messageListViewModel: AOCMessageListViewModel,
  private val selectedSkillSetSummary: LocalizedSkillSetSummary,
  private val needToReloadCallback: (Boolean) -> Unit
) : AbstractFragment() {

  /**
   * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var viewModel: AOCExpertizeViewModel
  /**
   * This and every view field below are assigned together in onCreateView, so code touching them
   * must run after that method.
   */
  private lateinit var binding: AddOnCoachingEvaluateExpertiseBinding
  private lateinit var layoutAvatar: RelativeLayout
  private lateinit var avatarView: AvatarLettersView
  private lateinit var outerActivityView: SimpleDraweeView
  private lateinit var activityView: SimpleDraweeView
  private lateinit var intro: TextView
  private lateinit var expertiseTextView: TextView
  private lateinit var linkToDetails: TextView
  private lateinit var loadingDetails: LottieAnimationView
  private lateinit var callToActionTextView: TextView
  private lateinit var gauge: AOCGaugeView
  private lateinit var loadingDegrees: LottieAnimationView
  private lateinit var scrollView: ScrollView
  private lateinit var inputLayout: TextInputLayout
  private lateinit var input: TextInputEditText
  private lateinit var buttonSubmit: MaterialButton

  /**
   * setup receives the loaded degree list. selectAt maps a gauge position to a degree, or to null,
   * which makes updateCallToActionFrom fall back to the default call-to-action text.
   */
  interface DegreesHandler {
    fun setup(degrees: List<Degree>)
    fun selectAt(position: Int): Degree?
  }

  companion object {
    /**
     * Plain factory that forwards its three arguments to the constructor unchanged.
     */
    fun newInstance(
      messageListViewModel: AOCMessageListViewModel,
      selectedSkillSetSummary: LocalizedSkillSetSummary,
      needToReloadCallback: (Boolean) -> Unit
    ) = AOCExpertizeFragment(messageListViewModel, selectedSkillSetSummary, needToReloadCallback)

    /**
     * Each placeholder throws IllegalStateException on every call. An event arriving before a real
     * handler is assigned fails loudly instead of being dropped.
     */
    internal val notImplementedDegreesHandler = object : DegreesHandler {
      override fun setup(degrees: List<Degree>) {
        throw IllegalStateException("ExpertizeFragment#DegreesHandler needs to be configured")
      }

      override fun selectAt(position: Int): Degree? {
        throw IllegalStateException("ExpertizeFragment#DegreesHandler needs to be configured")
      }
    }

    internal val notImplementedCommentHandler = object : CommentHandler {
      override fun comment(value: String) {
        throw IllegalStateException("ExpertizeFragment#CommentHandler needs to be configured")
      }
    }

    internal val notImplementedSkillHandler = object : SkillHandler {
      override fun setup(skill: Skill) {
        throw IllegalStateException("ExpertizeFragment#SkillHandler needs to be configured")
      }

      override fun showDetailsOf() {
        throw IllegalStateException("ExpertizeFragment#SkillHandler needs to be configured")
      }
    }

    internal val notImplementedGaugeHandler = object : GaugeHandler {
      override fun points(value: Int) {
        throw IllegalStateException("ExpertizeFragment#GaugeHandler needs to be configured")
      }
    }
  }

  /**
   * setup receives the Skill fetched by requestDetailsThenShowOrCancel. showDetailsOf is called
   * after a successful fetch, or directly when viewModel.skillDetails is already set.
   */
  interface SkillHandler {
    fun setup(skill: Skill)
    fun showDetailsOf()
  }

  /**
   * The handler slots are internal and mutable so that code in the same module can swap in real
   * handlers. Each starts as its throwing placeholder.
   */
  internal var degreesHandler: DegreesHandler = notImplementedDegreesHandler
  internal var skillHandler: SkillHandler = notImplementedSkillHandler
  internal var commentHandler: CommentHandler = notImplementedCommentHandler
  internal var gaugeHandler: GaugeHandler = notImplementedGaugeHandler

  /**
   * Receives the whole current input text after every change, not just the edited part.
   */
  interface CommentHandler {
    fun comment(value: String)
  }

  /**
   * Receives the gauge's new point value each time the user changes it.
   */
  interface GaugeHandler {
    fun points(value: Int)
  }

  /**
   * Switches the call-to-action to its enhanced style and centers it again, as configureStyle does
   * after every style call.
   */
  internal fun gaugeSelectionChanged() {
    callToActionTextView.style("add_on_coaching.expertize.calltoaction.enhanced.text")
    callToActionTextView.centered()
  }

  /**
   * Runs on every global layout of the activity content view. It acts only while the keyboard is
   * open: it scrolls and shows the cursor again after hideKeyboardAndCursor hid it.
   * requireActivity would throw if detached, but the listener is registered only between onResume
   * and onPause.
   */
  val listener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    val activity = this.requireActivity()
    if (activity.isKeyboardOpen()) {
      scrollUpToMyWantedPosition()

      binding.input.isCursorVisible = true
    }
  }

  internal fun configureButtonSubmit(isEnabled: Boolean) {
    if (isEnabled) {
      this.configureButtonSubmitEnabled()
    } else {
      this.configureButtonSubmitDisabled()
    }
  }

  private fun configureButtonSubmitEnabled() {
    // Posting queues the restyle and click wiring on the button's UI message queue, so callers
    // need not be on the main thread.
    buttonSubmit.post {
      buttonSubmit.styleMaterial("button", styleManager, localized("addon.coaching.expertise.button.submit"))

      buttonSubmit.onClick {
        hideKeyboardAndCursor()

        // When the view model cannot build a complete rating, nothing is posted, but the keyboard
        // is still hidden.
        this.viewModel.buildRating()?.let {
          postExpertize(it)
        }
      }
    }
  }

  private fun configureButtonSubmitDisabled() {
    buttonSubmit.post {
      // Removing the click listener keeps a button styled as disabled from submitting.
      buttonSubmit.setOnClickListener(null)
      styleManager.configureMaterialButton(
        buttonSubmit,
        localized("addon.coaching.expertise.button.submit"),
        "add_on_coaching.expertize.submit.disabled"
      )
    }
  }

  /**
   * The binding is inflated without attaching to the container, because the fragment returns its
   * root for the framework to attach.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    super.onCreateView(inflater, container, savedInstanceState)

    binding = AddOnCoachingEvaluateExpertiseBinding.inflate(inflater, container, false)

    layoutAvatar = binding.layoutAvatar
    avatarView = binding.avatarView
    outerActivityView = binding.outerActivityView
    activityView = binding.activityView
    intro = binding.intro
    expertiseTextView = binding.expertise
    linkToDetails = binding.linkToDetails
    loadingDetails = binding.loadingDetails
    callToActionTextView = binding.actionText
    gauge = binding.gauge
    loadingDegrees = binding.loadingDegrees
    scrollView = binding.scrollView
    inputLayout = binding.inputLayout
    input = binding.input
    buttonSubmit = binding.buttonSubmit

    return binding.root
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun configureStyle() {

    // The same color is passed as both gradient ends, so both activity backgrounds come out as a
    // single flat color.
    val rgb = Color.rgb(164, 4, 4)

    (context as AbstractMainActivity).actionBarController.setTitleAndHideLogo(
      localized("addon.coaching.expertise.title"),
      "add_on_coaching.header.title.text"
    )

    // Taps on the root and on most child views below only dismiss the keyboard and hide the input
    // cursor.
    binding.root.onClick { hideKeyboardAndCursor() }

    binding.rootConstraintLayout.onClick { hideKeyboardAndCursor() }
    layoutAvatar.onClick { hideKeyboardAndCursor() }
    // The avatar is bound only when an other person is known; otherwise it keeps its default
    // state.
    messageListViewModel.otherPerson?.let {
      avatarView.bind(it.avatar, it.member.initialsFromName())
    }

    outerActivityView.background =
      DrawableUtils.getGradientDrawable(
        rgb,
        rgb,
        GradientDrawable.Orientation.LEFT_RIGHT,
        1
      )
    activityView.background =
      DrawableUtils.getGradientDrawable(
        rgb,
        rgb,
        GradientDrawable.Orientation.LEFT_RIGHT,
        1
      )
    val drawable = ContextCompat.getDrawable(
      activityView.context, R.drawable.ic_outline_expertise
    )
    // The expertise icon is tinted with the style color for the wall duel icon before it is set on
    // the activity view.
    DrawableUtils.tintDrawable(drawable, styleManager.colorForKey("wall.communications.duels.icon"))
    activityView.setImageDrawable(drawable)
    activityView.onClick { hideKeyboardAndCursor() }

    // The $(NAME) placeholder in the localized intro is replaced with the other person's member
    // value, or removed when there is no other person. For example, with member "X", "Rate
    // $(NAME)" becomes "Rate X".
    intro.text = localized("addon.coaching.expertise.intro")
      .replace("$(NAME)", messageListViewModel.otherPerson?.member ?: "", false)
    intro.style("add_on_coaching.expertize.intro.text")
    intro.centered()
    intro.onClick { hideKeyboardAndCursor() }

    expertiseTextView.text = selectedSkillSetSummary.label.orEmpty()
    expertiseTextView.style("add_on_coaching.expertize.text")
    expertiseTextView.centered()
    expertiseTextView.onClick { hideKeyboardAndCursor() }

    linkToDetails.text = localized("addon.coaching.expertise.viewDetails")
    linkToDetails.style("add_on_coaching.expertize.details.text")
    linkToDetails.centered()
    linkToDetails.onClick {
      hideKeyboardAndCursor()
      // Opens the skill details, fetching them first when they are not cached in the view model.
      requestDetailsThenShowOrCancel()
    }

    loadingDetails.setAnimation(R.raw.animation_login_loading)
    val loadingDetailsColor = styleManager.colorForKey("add_on_coaching.loading.overlay")
    // KeyPath("**") matches every layer, so the whole animation is tinted with the overlay color.
    // SRC_ATOP keeps each layer's own alpha.
    loadingDetails.addValueCallback(
      KeyPath("**"),
      LottieProperty.COLOR_FILTER
    ) {
      PorterDuffColorFilter(loadingDetailsColor, PorterDuff.Mode.SRC_ATOP)
    }

    // Hidden until showDetailsLoading reveals it in place of the details link.
    loadingDetails.invisible()
    loadingDetails.onClick { hideKeyboardAndCursor() }

    callToActionTextView.text = localized("addon.coaching.expertise.calltoaction")
    callToActionTextView.style("add_on_coaching.expertize.calltoaction.text")
    callToActionTextView.centered()
    callToActionTextView.onClick { hideKeyboardAndCursor() }

    gauge.touchable = true
    // The keyboard is hidden before the new points are forwarded to gaugeHandler.
    gauge.onPointsChanged = { value ->
      hideKeyboardAndCursor()
      gaugeHandler.points(value)
    }
    gauge.onClick { hideKeyboardAndCursor() }

    loadingDegrees.setAnimation(R.raw.animation_login_loading)
    val loadingDegreesColor = styleManager.colorForKey("add_on_coaching.loading.overlay")
    loadingDegrees.addValueCallback(
      KeyPath("**"),
      LottieProperty.COLOR_FILTER
    ) {
      PorterDuffColorFilter(loadingDegreesColor, PorterDuff.Mode.SRC_ATOP)
    }

    loadingDegrees.invisible()
    loadingDegrees.onClick { hideKeyboardAndCursor() }

    input.gravity = Gravity.START or Gravity.TOP
    // foregroundGravity exists only from API 23 (M), hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      input.foregroundGravity = Gravity.START or Gravity.TOP
    }

    input.hint = localized("addon.coaching.expertise.input.hint")
    input.style("add_on_coaching.expertize.input.text")

    input.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) = Unit
      override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
      // Forwards every change to commentHandler, whether typed or set in code, as the full text.
      override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        commentHandler.comment(text.toString())
      }
    })

    // The button starts disabled; it is enabled only through configureButtonSubmit(true).
    this.configureButtonSubmitDisabled()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The view model is scoped to this fragment. It can already hold degrees when the view is
    // created again, and then no request is made.
    viewModel = ViewModelProvider(this).get(AOCExpertizeViewModel::class.java)
    viewModel.skillsetSummary = selectedSkillSetSummary
    viewModel.bind(this, viewLifecycleOwner)
    val size = (viewModel.degrees.value ?: emptyList()).size

    // With no degrees cached, they are fetched. Otherwise the gauge is restored from the view
    // model: for example, 5 cached degrees and points 3 give maxPoints 5 and points 3.
    if (size <= 0) {
      // Throws if the selected skill set has no identifier.
      requestDegreesFor(selectedSkillSetSummary.identifier!!)
    } else {
      gauge.maxPoints = viewModel.degrees.value!!.size
      // Assumes points always has a value whenever degrees are cached.
      gauge.points = viewModel.points.value!!
    }
  }

  // The keyboard is considered open when the visible frame is more than 50dp shorter than the content view
  private fun Activity.isKeyboardOpen(): Boolean {
    val rect = Rect()
    // For example, at density 2.75, 50dp is 137.5px, rounded to 138. A 2000px root with a 1200px
    // visible frame differs by 800px, so the keyboard counts as open.
    getRootView().getWindowVisibleDisplayFrame(rect)

    return getRootView().getHeight() - rect.height() >
        convertDpToPx(50F).roundToInt()
  }

  /**
   * android.R.id.content is the activity's content container, so its height spans the whole layout
   * under the action bar.
   */
  private fun Activity.getRootView(): View = findViewById(android.R.id.content)

  private fun Context.convertDpToPx(dp: Float) =
    TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      dp,
      this.resources.displayMetrics
    )

  /**
   * The 200ms delay lets the layout settle after the keyboard resizes it. smoothScrollBy is
   * relative: each call scrolls a further distance equal to the button's y, and ScrollView clamps
   * the result to its scroll range.
   */
  private fun scrollUpToMyWantedPosition() = scrollView.postDelayed({
    scrollView.smoothScrollBy(0, binding.buttonSubmit.y.toInt())
  }, 200)

  override fun onResume() {
    super.onResume()

    val currentActivity = requireActivity()

    // The status bar and action bar go white while this screen is shown; onPause restores the
    // navbar color and the default background.
    StatusBarUtils.colorStatusBar(currentActivity, Color.WHITE)

    (context as AbstractMainActivity).actionBarController.changeBackgroundColorToWhite()
    // Registered here and removed in onPause, so the listener only runs while the fragment is
    // resumed.
    currentActivity.getRootView().viewTreeObserver.addOnGlobalLayoutListener(listener)
  }

  override fun onPause() {
    super.onPause()
    val currentActivity = requireActivity()
    StatusBarUtils.colorStatusBar(currentActivity, styleManager.colorForKey("navbar.background"))
    (context as AbstractMainActivity).actionBarController.resetBackgroundColor()
    // Leaving the screen always closes the keyboard.
    hideKeyboardAndCursor()
    currentActivity.getRootView().viewTreeObserver.removeOnGlobalLayoutListener(listener)
  }

  /**
   * Results are observed on the io scheduler, so skillHandler.setup and showDetailsOf run off the
   * main thread. The loading toggles post to the view and take effect on the UI thread. On error,
   * details are not shown and the link simply reappears.
   */
  private fun requestDetailsThenShowOrCancel() =
    if (viewModel.skillDetails != null) {
      skillHandler.showDetailsOf()
    } else {
      showDetailsLoading()
      manageObservable(
        AddOnCoaching.skillV2(selectedSkillSetSummary.identifier!!)
          .subscribeOn(Schedulers.computation())
          .observeOn(Schedulers.io())
          .doFinally { hideDetailsLoading() }
          .subscribeBy(
            onNext = {
              LogUtils.i(
                "AddOnCoaching",
                "skill[${messageListViewModel.skillsetSummary!!.identifier}]" +
                    " details: $it"
              )
              skillHandler.setup(it)
            },
            onError = {
              LogUtils.e(
                "AddOnCoaching",
                "Error on skill[${messageListViewModel.skillsetSummary!!.identifier}]" +
                    " details - ${it.message}\nStackTrace: ${it.stackTrace}"
              )
            },
            onComplete = {
              LogUtils.i(
                "AddOnCoaching",
                "skill[${messageListViewModel.skillsetSummary!!.identifier}]" +
                    " details request completed"
              )
              skillHandler.showDetailsOf()
            }
          )
      )
    }

  /**
   * Hides the gauge and call-to-action behind a loading animation while the skill's degrees are
   * requested.
   */
  private fun requestDegreesFor(skillIdentifier: String) {
    showDegreesLoading()

    // Results are observed on the main thread, as they set up the gauge.
    manageObservable(
      AddOnCoaching.degrees(skillIdentifier)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally {
          hideDegreesLoading()
        }
        .subscribeBy(
          onNext = {
            LogUtils.i("AddOnCoaching", "skill[$skillIdentifier] degrees details: $it")
            it.items?.let { degrees ->
              gauge.maxPoints = degrees.size
              // maxPoints is set before the handler sees the degrees. If items is null the gauge
              // keeps its range, but the call-to-action is still refreshed from the current
              // points.
              degreesHandler.setup(degrees)
            }
            updateCallToActionFrom(gauge.points)
          },
          onError = {
            LogUtils.e("AddOnCoaching", "Error on skill[$skillIdentifier] degrees - ${it.message}")
          },
          onComplete = {
            LogUtils.i("AddOnCoaching", "skill[$skillIdentifier] degrees request completed")
          }
        )
    )
  }

  /**
   * If no conversation exists yet, one is created, and this method calls itself again from the
   * completion callback. Once the conversation exists, a cancellable progress dialog is shown and
   * the rating is posted.
   */
  private fun postExpertize(request: RatingRequest) {
    if (messageListViewModel.conversationNotExists) {
      messageListViewModel.createConversation { postExpertize(request) }
    } else {
      val fragment = CommentProgressDialogFragment.newInstanceSendMedia(
        localized("popup.comment.send.title"),
        localized("popup.comment.send.message")
      ).apply {
        lottiePicto = R.raw.animation_send
        // Cancelling the dialog only posts a cancel event; the post itself is not disposed here.
        setOnClickListener { this@AOCExpertizeFragment.postEvent(CommentProgressDialogCancelEvent()) }
      }
      NavigationUtils.showDialogFragment(fragment)
      manageObservable(
        AddOnCoaching.postNewExpertiseV2(messageListViewModel.conversationId, request)
          .subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .doFinally {
            // doFinally runs after onNext and the terminal event, or on dispose. So the progress
            // dialog is dismissed and the screen is left whether the post succeeds or fails, with
            // the back action that onNext set on success.
            onBackAction = onBackAction ?: {
              // A default back action is set only when onNext did not already set one, as after an
              // error or an empty result.
              NavigationUtils.goBack(BackstackCode.ADD_ON_COACHING_MESSAGE_LIST)
            }
            postEvent(CommentProgressDialogDismissEvent())
            // The back press runs the chosen onBackAction after the progress dialog has been asked
            // to dismiss.
            requireActivity().onBackPressed()
          }
          .subscribeBy(
            onNext = {
              LogUtils.e("AddOnCoaching", "Rating posted: $it")
              if (it.isNotEmpty()) {
                // Only a non-empty result asks the message list to reload and sets a back action
                // that also hides the keyboard.
                needToReloadCallback(true)
                onBackAction = {
                  hideKeyboardAndCursor()
                  NavigationUtils.goBack(BackstackCode.ADD_ON_COACHING_MESSAGE_LIST)
                }
              }
            },
            onError = {
              LogUtils.e("AddOnCoaching", "Error on rating post - ${it.message}")
            },
            onComplete = {
              LogUtils.i("AddOnCoaching", "Rating post completed")
            }
          )
      )
    }
  }

  private fun hideKeyboardAndCursor() {
    // The cursor is hidden along with the keyboard; the layout listener shows it again when the
    // keyboard next opens.
    UIUtils.hideSoftKeyboard(binding.input)

    binding.input.isCursorVisible = false
  }

  /**
   * The text update is posted, so callers need not be on the main thread. A position with no
   * degree restores the default call-to-action text.
   */
  internal fun updateCallToActionFrom(position: Int) {
    degreesHandler.selectAt(position).let {
      callToActionTextView.post {
        callToActionTextView.text = it?.label
          ?: localized("addon.coaching.expertise.calltoaction")
      }
    }
  }

  /**
   * Swaps the details link for the playing loading animation; hideDetailsLoading reverses each
   * step.
   */
  private fun showDetailsLoading() = loadingDetails.post {
    linkToDetails.invisible()
    loadingDetails.visible()
    loadingDetails.playAnimation()
  }

  private fun hideDetailsLoading() = loadingDetails.post {
    loadingDetails.pauseAnimation()
    loadingDetails.invisible()
    linkToDetails.visible()
  }

  /**
   * Hides the call-to-action and gauge behind the degrees loading animation until
   * hideDegreesLoading swaps them back.
   */
  private fun showDegreesLoading() = loadingDegrees.post {
    callToActionTextView.invisible()
    gauge.invisible()
    loadingDegrees.visible()
    loadingDegrees.playAnimation()
  }

  private fun hideDegreesLoading() = loadingDegrees.post {
    loadingDegrees.pauseAnimation()
    loadingDegrees.invisible()
    callToActionTextView.visible()
    gauge.visible()
  }

  /**
   * Fluent builder; each setter stores its value and returns the same builder, so calls can be
   * chained in any order.
   */
  class RatingBuilder {
    private var skill: LocalizedSkillSetSummary? = null
    private var degree: Degree? = null
    private var comment: String? = null

    fun rateFor(skill: LocalizedSkillSetSummary?): RatingBuilder {
      this.skill = skill

      return this
    }

    fun at(degree: Degree?): RatingBuilder {
      this.degree = degree

      return this
    }

    fun withComment(comment: String?): RatingBuilder {
      this.comment = comment

      return this
    }

    /**
     * Returns null unless both skill and degree are set with non-empty identifiers. A missing
     * comment becomes an empty string: skill "s1" and degree "d2" with no comment give make("s1",
     * "d2", "").
     */
    fun checkAndBuildRate(): RatingRequest? = skill?.let {
      if (it.identifier.isNullOrEmpty()) {
        null
      } else {
        degree?.let { d ->
          if (d.identifier.isNullOrEmpty()) {
            null
          } else {
            RatingRequest.make(
              it.identifier!!,
              d.identifier!!,
              comment ?: ""
            )
          }
        }
      }
    }
  }

  /**
   * The same layout that AddOnCoachingEvaluateExpertiseBinding inflates in onCreateView.
   */
  @LayoutRes
  override fun getLayoutResource() = R.layout.add_on_coaching_evaluate_expertise
}
