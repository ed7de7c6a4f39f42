/*
 * Lists a training's sequences and then its coaching toolboxes as tappable padded rows. Tapping a
 * row opens the sequence screen or the toolbox content fragment, or starts the base class's
 * download flow when the training is not accessible. configure also refreshes the embedded
 * settings panel, and configureStyle colours the main layout.
 */
package com.cylelix.lom.trainingDetail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.settings.training.TrainingDetailSettingsFragment
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment
import com.cylelix.lom.utils.NavigationUtils

class TrainingDetailFragment : AbstractTrainingDetailFragment() {

    /**
     * The base configuration runs first, then the panel is refreshed.
     */
    override fun configure() {
        super.configure()
        // Access may have changed (download, update): the settings panel shows it.
        (childFragmentManager.findFragmentById(R.id.settingsLayout) as? TrainingDetailSettingsFragment)?.updateItems()
    }

    override fun configureStyle() {
        super.configureStyle()
        // mainLayout covers the settings panel behind it until it slides down.
        findViewById<View>(R.id.mainLayout).setBackgroundColor(style.colorForKey("trainingDetail.background"))
    }

    /**
     * Rebuilds all rows: sequences first, then toolboxes, in the order the model returns them.
     */
    override fun configureContent() {
        val content = findViewById<LinearLayout>(R.id.trainingDetailContent)
        // Removing the old rows lets configureContent run again without duplicating entries.
        content.removeAllViews()
        Sequence.sequencesForTraining(training.uid).forEach {
            addItem(content, it.title) { NavigationUtils.showSequence(requireContext(), it) }
        }
        CoachingToolbox.toolboxesForTraining(training.uid).forEach {
            addItem(content, it.title) { NavigationUtils.showFragment(TrainingDetailContentFragment.newInstance(it)) }
        }
    }

    /**
     * Shared row builder; it uses the same padding dimension as the settings panel.
     */
    private fun addItem(content: LinearLayout, title: String, open: () -> Unit) {
        val padding = resources.getDimensionPixelSize(R.dimen.training_item_padding)
        // The access check inside the listener runs at tap time, not when the row is built.
        content.addView(TextView(requireContext()).apply {
            text = title
            setPadding(padding, padding, padding, padding)
            // Content of a training not yet accessible starts the download flow instead.
            setOnClickListener { if (training.isAccessible) open() else onDownloadClick() }
        })
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(trainingUid: String, options: Bundle? = null) = TrainingDetailFragment().apply {
            // options may be null. ARG_TRAINING_ID and ARG_OPTIONS come from the base classes.
            arguments = bundleOf(ARG_TRAINING_ID to trainingUid, AbstractFragment.ARG_OPTIONS to options)
        }
    }
}
