/*
 * Builds a padded vertical list of three text rows for one training: its title, an access line and
 * a progress-sync line. The training uid travels in the arguments set by newInstance, and every
 * call to updateItems looks the training up again and rebuilds the rows.
 * TrainingDetailFragment.configure calls updateItems to refresh the panel after the training
 * changes.
 */
package com.cylelix.lom.settings.training

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized

/** The panel behind the training detail: the training's title, access and progress state. */
class TrainingDetailSettingsFragment : Fragment() {

    /**
     * The root is a LinearLayout built in code with no layout resource; updateItems depends on
     * this root type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = resources.getDimensionPixelSize(R.dimen.training_item_padding)
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first fill happens once the view exists.
        updateItems()
    }

    fun updateItems() {
        // Returns without doing anything while there is no view, so callers may call this at any
        // point in the lifecycle.
        val layout = view as? LinearLayout ?: return
        // Read again on each call so the rows show the current access and sync flags; it needs the
        // arguments set by newInstance.
        val training = EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training
        // Clearing first keeps repeated calls from stacking duplicate rows.
        layout.removeAllViews()
        // Rows read, for example, "<title>", "<access label>: <yes>", "<sync label>: <no>".
        listOf(training.title,
            "${localized("trainingDetail.settings.access")}: ${yesNo(training.isAccessible)}",
            "${localized("trainingDetail.settings.progressSynced")}: ${yesNo(training.progressSynced)}"
        ).forEach { layout.addView(TextView(layout.context).apply { text = it }) }
    }

    /**
     * true gives the localized "globals.yes", false gives "globals.no".
     */
    private fun yesNo(value: Boolean) = localized(if (value) "globals.yes" else "globals.no")

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(training: Training) = TrainingDetailSettingsFragment().apply {
            // Only the uid is stored; updateItems fetches the Training from it.
            arguments = bundleOf(ARG_TRAINING_ID to training.uid)
        }
    }
}
