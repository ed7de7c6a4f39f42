/*
 * Shows the terms of service in a web view and, when launched in accept mode, records the user's
 * acceptance before moving on. onCreate reads the mode flag and styles the buttons, and every
 * onResume fetches the terms again; the accept and close buttons are switched as that request is
 * subscribed. Accepting takes one of two paths. Before login, it marks the terms as accepted
 * anonymously in preferences and continues as a guest or to the next screen. Otherwise it sends
 * the stored current_tos_version to the server and then resumes any pending login.
 */
package com.cylelix.lom.tos

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.loading.HideLoadingEvent
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.authentication.AuthTokenManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.ConfigurationManagerModel
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_tos.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class TOSActivity : AbstractActivity() {
    private val appConfig: AppConfig = AppConfig.sharedInstance()
    private val loginManager: LoginManager = LoginManager.sharedInstance()
    private val configuration: ConfigurationManagerModel = ConfigurationManager.get()
    /**
     * Set only from the launch intent. When true, back presses are ignored and the accept button
     * replaces the close button.
     */
    private var showAcceptButton: Boolean = false

    companion object {
        private const val ARG_SHOW_ACCEPT_BUTTON = "arg_show_accept_button"

        fun getIntent(context: Context, showAcceptButton: Boolean): Intent {
            return Intent(context, TOSActivity::class.java).apply {
                putExtra(ARG_SHOW_ACCEPT_BUTTON, showAcceptButton)
                // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the
                // activities above it are cleared instead of stacking a second copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tos)

        // Defaults to false, so an intent without the extra opens the read-only mode with a close
        // button.
        showAcceptButton = intent.getBooleanExtra(ARG_SHOW_ACCEPT_BUTTON, false)

        configureStyle()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the terms are downloaded again each time the user returns to
        // this screen.
        getTosBlocks()
    }

    private fun getTosBlocks() {
        manageObservable(
            TOS.getTosBlocks()
                .doOnSubscribe {
                    // Button visibility is set in doOnSubscribe, before any response arrives. The
                    // accept listener is attached only in accept mode.
                    if (showAcceptButton) {
                        visible(acceptButton)
                        gone(closeButton)
                        acceptButton.setOnClickListener {
                            acceptOrLogin()
                        }
                    } else {
                        gone(acceptButton)
                        visible(closeButton)
                    }
                }
                .subscribeBy(
                    onError = {
                        rootLayout.postDelayed({
                            // The error alert is posted after 500 ms instead of immediately, and
                            // the web view is left empty.
                            AlertsUtils.alertError(localized("globals.standard.network.error.message"))
                        }, 500)
                    },
                    onNext = {
                        configureContent(it)
                    }
                )
        )
    }

    private fun acceptOrLogin() {
        // This anonymous path applies only when terms come before login and nobody is logged in.
        // If last_tos_version was never stored, -1 is copied into current_tos_version.
        if (configuration.tosBeforeLogin && !loginManager.userLogged()) {
            PreferencesUtils.set("current_tos_version", PreferencesUtils.get("last_tos_version", -1))
            PreferencesUtils.set("tos_accepted_anonymously", true)
            if (appConfig.guestEnabled()) {
                continueLoginProcess()
            } else {
                goToNextActivity()
            }
        } else {
            acceptTOS()
        }
    }

    override fun onBackPressed() {
        // In accept mode the back press is swallowed, so accepting is the only way off this
        // screen.
        if (!showAcceptButton) {
            super.onBackPressed()
        }
    }

    private fun continueLoginProcess() {
        // A guest login starts only when guests are enabled, nobody is logged in and the current
        // learner is not already a guest.
        if (appConfig.guestEnabled() && !loginManager.userLogged() && !Learner.currentLearner().learnerLoggedAsGuest()) {
            logAsGuest()
        } else {
            val userSessionExpiredPopupDisplayed = PreferencesUtils.get("user_session_expired_popup_displayed", false)
            // When the session-expired flag is set, the login screen is opened and this activity
            // is not finished here.
            if (userSessionExpiredPopupDisplayed) {
                NavigationUtils.showLogin(this, options)
            } else {
                finishLoginProcess()
            }
        }
    }

    private fun goToNextActivity() {
        finish()

        // The activity is finished first. Then the first screen among login, introduction and
        // welcome whose call returns true wins, and the main activity is the fallback.
        if (NavigationUtils.showLogin(this, options)) return

        if (NavigationUtils.showIntroduction(this, options)) return

        if (NavigationUtils.showWelcome(this, options)) return

        NavigationUtils.showMainActivity(this, options)
    }

    private fun logAsGuest() {
        // Both callbacks re-enable user interaction. Only success tracks the guest login and moves
        // on.
        manageObservable(
            loginManager.logUserAsGuest()
                .subscribeBy(
                    onError = {
                        UIUtils.enableUserInteraction(this)
                        AlertsUtils.alertError(localized("globals.standard.network.error.message"))
                    },
                    onNext = {
                        UIUtils.enableUserInteraction(this)
                        EventsTrackingManager.trackEvent("LoginGuest", "Action")
                        finishLoginProcess()
                    }
                )
        )
    }

    private fun finishLoginProcess() {
        // showWelcome is only called when showIntroduction returned false, and the main activity
        // opens only if neither was shown.
        if (!NavigationUtils.showIntroduction(this, options) && !NavigationUtils.showWelcome(this, options)) {
            NavigationUtils.showMainActivity(this, options)
        }

        finish()
    }

    private fun configureStyle() {
        // Tints the close icon black.
        DrawableUtils.tintDrawable(closeButton.drawable, Color.BLACK)
        acceptButton.styleMaterial(text = localized("globals.accept"), style = "button")
        closeButton.setOnClickListener {
            finish()
        }
    }

    private fun configureContent(json: JSONObject) {
        // If WSUtils.response returns null, nothing is loaded. A missing content field gives an
        // empty string, which renders as an empty padded div.
        WSUtils.response(json)?.let {
            val html = it.optString("content")
            // The HTML is passed base64-encoded so that loadData does not misread special characters
            val encodedHtml = Base64.encodeToString("<div style=\"padding:20px\">$html</div>".toByteArray(), Base64.DEFAULT)
            webview.loadData(encodedHtml, "text/html", "base64")
        }
    }

    private fun acceptTOS() {
        val tosVersion = PreferencesUtils.get("current_tos_version", -1)

        // -1 means no version is stored. In that case no request is sent, nothing else happens and
        // the screen stays open.
        if (tosVersion == -1) return

        // With a pending login, both the learner ID and the auth token come from the pending
        // state. Otherwise both come from the current learner.
        val learnerID = if (LoginManager.sharedInstance().hasPendingLogin()) {
            LoginManager.sharedInstance().pendingLoginState.learnerID
        } else {
            Learner.currentLearner().uid
        }

        val authToken = if (LoginManager.sharedInstance().hasPendingLogin()) {
            LoginManager.sharedInstance().pendingLoginState.authToken
        } else {
            AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner())
        }

        manageObservable(
            TOS.acceptTOS(learnerID, tosVersion.toString(), authToken).subscribeBy(
                onError = {
                    DialogUtils.Builder()
                        .iconLottie(R.raw.animation_fail)
                        .title("globals.standard.networkRetry.error.title")
                        .message("globals.standard.networkRetry.error.message")
                        .positive("globals.yes")
                        .positiveAction {
                            // A retry calls acceptTOS again, which re-reads the stored version
                            // each time.
                            acceptTOS()
                        }
                        .negative("globals.no")
                        .negativeAction {
                            // Declining the retry drops the pending login, logs out, hides the
                            // processing dialog and clears the version before closing.
                            // HideLoadingEvent is posted one second later, and only if rootLayout
                            // is not null.
                            LoginManager.sharedInstance().resetPendingLogin()
                            LoginManager.sharedInstance().logout(this)
                            DialogUtils.sharedInstance().hideProcessing()
                            resetAndClose()
                            rootLayout?.postDelayed({
                                EventBus.getDefault().post(HideLoadingEvent())
                            }, 1000)
                        }
                        .buildAndShow()
                },
                onNext = {
                    if (LoginManager.sharedInstance().hasPendingLogin()) {
                        // A pending login resumes only after the server accepted the terms.
                        LoginManager.sharedInstance().continueLogin()
                    }
                    resetAndClose()
                }
            )
        )
    }

    private fun resetAndClose() {
        // With the key removed, a later acceptTOS returns early until a new version is stored.
        PreferencesUtils.remove("current_tos_version")
        finish()
    }
}
