/*
 * Tracks whether the learner is signed in and runs guest login. When the server answers with a
 * terms version to accept, the credentials and the emitter are parked, the terms screen is
 * started, and the returned Observable stays silent until continueLogin stores the guest and
 * emits. resetPendingLogin drops the parked state without emitting. Learner data is written in
 * Realm transactions.
 */
package com.cylelix.lom.utils

import android.app.AlertDialog
import android.content.Context
import com.cylelix.lom.LomApplication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.tos.TOSActivity
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.Login
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

object LoginManager {

    /**
     * Credentials from the server, held until they can be written to the learner.
     */
    class PendingLoginState(val learnerID: String, val authToken: String)

    private var pendingLogin: PendingLoginState? = null
    /**
     * The emitter of the Observable that logUserAsGuest returned while terms were pending.
     */
    private var pendingEmitter: ObservableEmitter<Learner>? = null

    /**
     * Throws when no login is pending; check hasPendingLogin first.
     */
    val pendingLoginState: PendingLoginState
        get() = pendingLogin!!

    /**
     * Returns the object itself.
     */
    @JvmStatic
    fun sharedInstance() = this

    @JvmStatic
    fun showLoginRequiredPopup(onLogin: () -> Unit) {
        // Without a current activity no dialog is shown and onLogin never runs.
        AlertDialog.Builder(LomApplication.instance.currentActivity ?: return)
            .setTitle(localized("popup.loginRequired.title"))
            .setMessage(localized("popup.loginRequired.message"))
            .setPositiveButton(localized("globals.login")) { _, _ -> onLogin() }
            .setNegativeButton(localized("globals.later"), null)
            .show()
    }

    // A pending login counts: the server has signed the learner in, only the terms are missing.
    fun userLogged(): Boolean = hasPendingLogin() || Learner.currentLearner().let { !it.isGuest && !it.authToken.isNullOrEmpty() }

    fun hasPendingLogin() = pendingLogin != null

    // Emits the guest learner once stored; when the server asks for terms first, that happens only
    // after they are accepted (continueLogin).
    fun logUserAsGuest(): Observable<*> = Login.guest().flatMap { json ->
        val response = WSUtils.response(json)!!
        // The guest endpoint's response must carry learnerId and authToken; getString throws when
        // either is missing.
        val state = PendingLoginState(response.getString("learnerId"), response.getString("authToken"))
        // -1 marks "no terms to accept": a response without tosVersionToAccept stores the guest at
        // once, while one with 3 parks the login.
        val tosVersion = response.optInt("tosVersionToAccept", -1)
        if (tosVersion == -1) {
            storeGuest(state)
            Observable.just(Learner.currentLearner())
        } else {
            pendingLogin = state
            // Stores the version to accept under the "current_tos_version" preference key.
            PreferencesUtils.set("current_tos_version", tosVersion)
            // If no activity is current, the terms screen is not started and the login stays
            // pending.
            LomApplication.instance.currentActivity?.let { it.startActivity(TOSActivity.getIntent(it, true)) }
            // The emitter is only kept here; emission happens in continueLogin.
            Observable.create<Learner> { pendingEmitter = it }
        }
    }

    /**
     * Needs a pending login, since pendingLoginState throws otherwise.
     */
    fun continueLogin() {
        storeGuest(pendingLoginState)
        // The emitter is copied before the reset, so subscribers reacting to onNext already see
        // hasPendingLogin return false.
        val emitter = pendingEmitter
        resetPendingLogin()
        emitter?.onNext(Learner.currentLearner())
        emitter?.onComplete()
    }

    fun resetPendingLogin() {
        pendingLogin = null
        pendingEmitter = null
    }

    // Back to logged out: no token and not a guest (the learner's other data stays).
    fun logout(context: Context) {
        // Only the token and the guest flag change, inside one transaction.
        RealmManager.getDefaultRealm().executeTransaction {
            Learner.currentLearner().apply {
                authToken = null
                isGuest = false
            }
        }
    }

    /**
     * uid, token and the guest flag are written together in one transaction, so readers never see
     * them half updated.
     */
    private fun storeGuest(state: PendingLoginState) {
        RealmManager.getDefaultRealm().executeTransaction {
            Learner.currentLearner().apply {
                uid = state.learnerID
                authToken = state.authToken
                isGuest = true
            }
        }
    }
}
