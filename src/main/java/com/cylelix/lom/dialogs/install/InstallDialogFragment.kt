/*
 * Reads the training named by the uid argument and its pending update details to build the
 * message. On install it marks the training accessible and clears updateAvailable in one
 * transaction, then posts UpdateEvent. InstallDialogDismissedEvent is posted on every dismissal,
 * whether after install or otherwise.
 */
package com.cylelix.lom.dialogs.install

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.Formatter

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.events.UpdateEvent
import com.cylelix.lom.extensions.localized

import org.greenrobot.eventbus.EventBus

/** Shows the pending update information of a training and installs it. */
class InstallDialogFragment : DialogFragment() {

    class InstallDialogDismissedEvent

    /**
     * Fetched anew on every access, so callers read it once into a local.
     */
    private val training: Training
        get() = EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val training = training
        val info = UpdateManager.sharedInstance().pendingUpdateInformation(training.uid)
        // With no update information, the size falls back to 0 and the version to empty text.
        val size = Formatter.formatShortFileSize(requireContext(), info?.optLong("size") ?: 0L)
        return AlertDialog.Builder(requireContext())
            .setTitle(training.title)
            .setMessage("${localized("installDialog.version")} ${info?.optString("version").orEmpty()}\n" +
                "${localized("installDialog.size")} $size")
            .setPositiveButton(localized("installDialog.install")) { _, _ -> install() }
            .create()
    }

    private fun install() {
        val training = training
        // Both flags change inside one Realm transaction, so no reader sees only one of them
        // updated.
        RealmManager.getDefaultRealm().executeTransaction {
            training.isAccessible = true
            training.realmObject.updateAvailable = false
        }
        EventBus.getDefault().post(UpdateEvent(UpdateEvent.UpdateEventType.UpdateCompleted))
        // dismiss then triggers onDismiss, which posts InstallDialogDismissedEvent after the
        // UpdateEvent.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(InstallDialogDismissedEvent())
    }

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(training: Training, type: InstallDialogType, options: Bundle?) = InstallDialogFragment().apply {
            // Only the uid goes into the arguments, so the dialog reloads the training after
            // recreation.
            arguments = bundleOf(ARG_TRAINING_ID to training.uid)
        }
    }
}
