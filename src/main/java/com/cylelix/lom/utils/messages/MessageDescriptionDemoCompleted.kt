/*
 * Shows a popup once a training's demo is finished. Its positive button opens the publisher
 * contact screen for that training and records an analytics event keyed by the training and
 * publisher uids. The caller's dismiss listener is attached to the dialog, and MessageQueue passes
 * one that drops this message and shows the next.
 */
package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager

class MessageDescriptionDemoCompleted(training: Training) : MessageDescription() {
    /**
     * The button action reads this when it is tapped, not when the dialog is built, so reassigning
     * it first changes which training is contacted.
     */
    var training: Training

    init {
        this.training = training
    }

    override fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener) {
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_flag)
                .title("TrainingDetailViewController.popup.demoCompleted.title")
                .message("TrainingDetailViewController.popup.demoCompleted.message")
                .positive("PublisherContactViewController.header.title")
                .positiveAction {
                    NavigationUtils.showPublisherContact(training)
                    EventsTrackingManager.trackEvent("PublisherContactFromDemoEndPopup",
                            "Navigation",
                            CollectionUtils.orderedMapFromPairs("training", training.uid, "publisher", training.publisher.uid), false)
                }
                .dismissListener(dismissListener)
                .buildAndShow()
    }
}
