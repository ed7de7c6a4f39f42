package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized

/** The training's comment count; the button is enabled once the community summary has arrived. */
class LearningCommunitiesTrainingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Button(context, attrs) {

    init {
        isEnabled = false
    }

    /** [communityId] names the training's community; this app has no community screen to open with it. */
    @Suppress("UNUSED_PARAMETER")
    fun updateCommentsNumberAndEnableButton(count: Int, communityId: String?) {
        text = "$count ${localized("trainingDetail.community.comments")}"
        isEnabled = true
    }

    fun bind(training: Training) {
        visibility = if (training.isCommentEnabled) VISIBLE else GONE
    }
}
