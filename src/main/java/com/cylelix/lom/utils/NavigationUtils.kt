/*
 * Central navigation helpers. Fragment and dialog navigation goes through the current activity's
 * fragment manager, but only when that activity is an AbstractMainActivity; otherwise those calls
 * do nothing. Other helpers start activities, a mail intent or a Custom Tab. showLogin decides
 * through LoginManager whether login is needed.
 */
package com.cylelix.lom.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.LomApplication
import com.cylelix.lom.MainActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.login.LoginActivity
import com.cylelix.lom.sequence.SequenceActivity

object NavigationUtils {
    /**
     * Null when no activity is current or it is not an AbstractMainActivity.
     */
    private val mainActivity get() = LomApplication.instance.currentActivity as? AbstractMainActivity

    /**
     * Replaces mainContainer's fragment; only AbstractFragments are added to the back stack, under
     * their backStackCode.
     */
    @JvmStatic
    fun showFragment(fragment: Fragment) {
        (mainActivity ?: return).supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment)
            .apply { if (fragment is AbstractFragment) addToBackStack(fragment.backStackCode()) }.commit()
    }

    // To the entry named code if the back stack holds it, else one step back; at the root it leaves.
    @JvmStatic
    fun goBack(code: String? = null) {
        val activity = mainActivity ?: return
        val manager = activity.supportFragmentManager
        when {
            // The name is checked first so that a missing name falls through to a single pop. With
            // flag 0 the named entry stays: with a stack of training_detail, X, Y,
            // goBack("training_detail") pops Y and X.
            code != null && (0 until manager.backStackEntryCount).any { manager.getBackStackEntryAt(it).name == code } ->
                manager.popBackStack(code, 0)
            // With no named match, it goes one entry back.
            manager.backStackEntryCount > 0 -> manager.popBackStack()
            else -> activity.finish()
        }
    }

    @JvmStatic
    fun showDialogFragment(fragment: DialogFragment) {
        // The dialog is tagged with its class name.
        fragment.show((mainActivity ?: return).supportFragmentManager, fragment.javaClass.name)
    }

    @JvmStatic
    fun showLogin(context: Context, args: Bundle?): Boolean {
        // Returns false when already logged in, pending logins included, and true once the login
        // screen is started.
        if (LoginManager.sharedInstance().userLogged()) return false
        context.startActivity(Intent(context, LoginActivity::class.java).apply { args?.let { putExtras(it) } })
        return true
    }

    @JvmStatic
    fun showPublisherContact(training: Training) {
        // ACTION_SENDTO with a mailto: uri addresses the publisher's email; nothing starts without
        // a current activity.
        LomApplication.instance.currentActivity?.startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + training.publisher.email))
        )
    }

    @JvmStatic
    fun showSequence(context: Context, sequence: Sequence, options: Bundle? = null) {
        // SequenceActivity reads the uid under EXTRA_UID; options travel under ARG_OPTIONS.
        context.startActivity(
            Intent(context, SequenceActivity::class.java)
                .putExtra(SequenceActivity.EXTRA_UID, sequence.uid)
                .putExtra(AbstractFragment.ARG_OPTIONS, options)
        )
    }

    @JvmStatic
    fun showTrainingWebContentInAppBrowser(context: Context, training: TrainingWebContent, options: Bundle?) {
        // Opens the content's url in a Custom Tab.
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(training.url))
    }

    // The app ships neither an introduction nor a welcome screen.
    @JvmStatic
    fun showIntroduction(activity: Activity, options: Bundle?) = false

    @JvmStatic
    fun showWelcome(activity: Activity, options: Bundle?) = false

    @JvmStatic
    fun showMainActivity(activity: Activity, options: Bundle?) {
        // options are forwarded under ARG_OPTIONS.
        activity.startActivity(Intent(activity, MainActivity::class.java).putExtra(AbstractFragment.ARG_OPTIONS, options))
    }
}
