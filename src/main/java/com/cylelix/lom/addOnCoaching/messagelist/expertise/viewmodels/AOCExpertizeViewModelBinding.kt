/*
 * Wires a rating fragment to its view model by installing handler objects on the fragment. Each
 * handler writes user input into the view model and drives the fragment's updates. Gauge points
 * map to a degree by one-based position, and each change recomputes whether submit is enabled. The
 * degrees observer replays the stored selection when degrees arrive again.
 */
package com.cylelix.lom.addOnCoaching.messagelist.expertise.viewmodels

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import com.cylelix.lom.addOnCoaching.messagelist.expertise.fragments.AOCExpertizeFragment
import com.cylelix.lom.addOnCoaching.network.response.skills.Degree
import com.cylelix.lom.addOnCoaching.network.response.skills.Skill

fun AOCExpertizeViewModel.bind(fragment: AOCExpertizeFragment, owner: LifecycleOwner) {
    fragment.degreesHandler = object : AOCExpertizeFragment.DegreesHandler {
        // postValue lets setup run on any thread; observers receive the list later on the main
        // thread.
        override fun setup(degrees: List<Degree>) = this@bind.degrees.postValue(degrees)

        // One-based: position 1 gives the first degree, while 0 or a position past the end gives
        // null. With three degrees, 3 gives the third and 4 gives null.
        override fun selectAt(position: Int): Degree? = degrees.value?.getOrNull(position - 1)
    }
    fragment.commentHandler = object : AOCExpertizeFragment.CommentHandler {
        override fun comment(value: String) {
            comment = value
        }
    }
    fragment.gaugeHandler = object : AOCExpertizeFragment.GaugeHandler {
        override fun points(value: Int) {
            points.value = value
            degree = fragment.degreesHandler.selectAt(value)
            fragment.gaugeSelectionChanged()
            fragment.updateCallToActionFrom(value)
            fragment.configureButtonSubmit(buildRating() != null)
        }
    }
    fragment.skillHandler = object : AOCExpertizeFragment.SkillHandler {
        override fun setup(skill: Skill) {
            skillDetails = skill
        }

        // Called from an io thread once the details are loaded.
        override fun showDetailsOf() {
            val skill = skillDetails ?: return
            fragment.activity?.let { activity ->
                activity.runOnUiThread {
                    AlertDialog.Builder(activity)
                        .setTitle(skill.label)
                        .setMessage(skill.description)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        }
    }
    // A new view of the same fragment gets back the selection made before.
    degrees.observe(owner) {
        points.value?.takeIf { it > 0 }?.let { fragment.gaugeHandler.points(it) }
    }
}
