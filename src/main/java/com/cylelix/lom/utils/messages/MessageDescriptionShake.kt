/*
 * Shows a popup naming a sequence and its training. The launch button opens that sequence, the
 * later button only closes the popup, and the device vibrates each time the popup is shown.
 */
package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils

class MessageDescriptionShake(sequence: Sequence) : MessageDescription() {
    var sequence: Sequence

    init {
        this.sequence = sequence
        // Every shake message shares this uid, so MessageQueue replaces a queued one in place:
        // posting for sequence A, then B, before display leaves only B, in A's slot.
        uid = this.javaClass.canonicalName
    }

    override fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener) {
        // The sequence and training titles are put into SEQUENCE_NAME and TRAINING_NAME of the
        // localized text.
        val message = localized("MessageDescriptionShake.startRandomActivity.message", hashMapOf(
                "SEQUENCE_NAME" to sequence.title,
                "TRAINING_NAME" to sequence.training.title
        ))
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_shake)
                .title("MessageDescriptionShake.startRandomActivity.title")
                .messageText(message)
                .positive("globals.launch")
                .positiveAction{
                    NavigationUtils.showSequence(context, sequence)
                }
                .negative("globals.later")
                .dismissListener(dismissListener)
                .buildAndShow()
        // This runs after the dialog call on every showing, whichever button is later chosen.
        UIUtils.vibrate(context, 400)
    }
}
