/*
 * Shows the title of one coaching toolbox, found from the toolbox uid and training uid passed
 * through newInstance.
 */
package com.cylelix.lom.trainingDetail.content

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.CoachingToolbox

class TrainingDetailContentFragment : AbstractFragment() {

    override fun getLayoutResource(): Int = R.layout.fragment_training_detail_content

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // If the lookup returns null, the title shows empty; a missing training uid throws at the
        // not-null assertion.
        findViewById<TextView>(R.id.trainingDetailContentTitle).text = CoachingToolbox.coachingToolboxForTraining(
            args.getString(ARG_TOOLBOX_ID), args.getString(ARG_TRAINING_ID)!!)?.title
    }

    companion object {
        private const val ARG_TOOLBOX_ID = "arg_toolbox_id"
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(toolbox: CoachingToolbox) = TrainingDetailContentFragment().apply {
            // Both uids are stored, the training's taken from toolbox.training, so the toolbox can
            // be found again after recreation.
            arguments = bundleOf(ARG_TOOLBOX_ID to toolbox.uid, ARG_TRAINING_ID to toolbox.training.uid)
        }
    }
}
