/*
 * Event classes; all but TrainingUpdatedEvent and UpdateEvent carry no data, so subscribers match
 * them by class alone.
 */
package com.cylelix.lom.events

import com.cylelix.lom.data.model.impl.Training

class TrainingSettingsEvent

class ProfileSettingsEvent

class CommentProgressDialogCancelEvent

class CommentProgressDialogDismissEvent

class TrainingUpdatedEvent(val training: Training)

class UpdateEvent(val eventType: UpdateEventType) {
    enum class UpdateEventType { UpdateCompleted }
}
