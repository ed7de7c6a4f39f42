/*
 * Holds the shared loading-dialog reference and builds alert dialogs, with an animated Lottie
 * icon, on whichever activity is resumed. The Builder collects texts and click actions through
 * chained setters. Keyed texts are resolved by the localization manager when each setter runs.
 * buildAndShow then creates and shows the dialog in one step. hideProcessing dismisses and forgets
 * the processing dialog, whoever stored it.
 */
package com.cylelix.framework.utils

import android.app.Dialog
import android.content.DialogInterface
import androidx.annotation.RawRes
import androidx.appcompat.app.AlertDialog
import com.airbnb.lottie.LottieAnimationView
import com.cylelix.lom.LomApplication
import com.cylelix.lom.utils.localization.LocalizationManager

object DialogUtils {
    /** The processing (loading) dialog currently shown, if any. */
    var processing: Dialog? = null

    @JvmStatic
    fun sharedInstance() = this

    /**
     * Does nothing when no dialog is held; clearing the field means a second call does not dismiss
     * the same dialog again.
     */
    fun hideProcessing() {
        processing?.dismiss()
        processing = null
    }

    /** Title, message and button texts are localization keys, except [messageText]. */
    class Builder {
        /**
         * Raw resource id of the animation; stays 0 when iconLottie is never called.
         */
        private var icon = 0
        private var title: String? = null
        private var message: String? = null
        private var positive: String? = null
        private var negative: String? = null
        private var positiveAction: (() -> Unit)? = null
        private var negativeAction: (() -> Unit)? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null

        fun iconLottie(@RawRes rawRes: Int) = apply { icon = rawRes }
        /**
         * The key is resolved when this setter runs, not when the dialog is shown.
         */
        fun title(key: String) = apply { title = LocalizationManager.localizedString(key) }
        fun message(key: String) = apply { message = LocalizationManager.localizedString(key) }
        /**
         * Sets the message as given, without localization; whichever of message and messageText is
         * called last wins.
         */
        fun messageText(text: String) = apply { message = text }
        fun positive(key: String) = apply { positive = LocalizationManager.localizedString(key) }
        fun positiveAction(action: () -> Unit) = apply { positiveAction = action }
        fun negative(key: String) = apply { negative = LocalizationManager.localizedString(key) }
        fun negativeAction(action: () -> Unit) = apply { negativeAction = action }
        fun dismissListener(listener: DialogInterface.OnDismissListener) = apply { dismissListener = listener }

        /** Shows the dialog on the current activity; returns null when no activity is resumed. */
        fun buildAndShow(): AlertDialog? {
            // The dialog needs an activity context; with none resumed, nothing is built and the
            // caller gets null.
            val activity = LomApplication.instance.currentActivity ?: return null
            val iconView = LottieAnimationView(activity).apply {
                setAnimation(icon)
                playAnimation()
            }
            // Each button's click invokes its stored action only if one was set, so a button
            // without an action just closes the dialog.
            return AlertDialog.Builder(activity)
                .setView(iconView)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive) { _, _ -> positiveAction?.invoke() }
                .setNegativeButton(negative) { _, _ -> negativeAction?.invoke() }
                .setOnDismissListener(dismissListener)
                .show()
        }
    }
}
