/*
 * Holds the state of a skill rating screen: the offered degrees, gauge points, chosen degree,
 * comment and skill details. buildRating passes the skill-set summary, degree and comment through
 * the fragment's rating builder. It returns whatever checkAndBuildRate gives, which is null when
 * no rating is built.
 */
package com.cylelix.lom.addOnCoaching.messagelist.expertise.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylelix.lom.addOnCoaching.messagelist.expertise.fragments.AOCExpertizeFragment
import com.cylelix.lom.addOnCoaching.network.response.skills.Degree
import com.cylelix.lom.addOnCoaching.network.response.skills.LocalizedSkillSetSummary
import com.cylelix.lom.addOnCoaching.network.response.skills.RatingRequest
import com.cylelix.lom.addOnCoaching.network.response.skills.Skill

class AOCExpertizeViewModel : ViewModel() {
    var skillsetSummary: LocalizedSkillSetSummary? = null
    val degrees = MutableLiveData<List<Degree>>()
    // Points of the gauge: 0 selects nothing, n selects the n-th degree.
    val points = MutableLiveData(0)
    var degree: Degree? = null
    var comment: String? = null
    var skillDetails: Skill? = null

    fun buildRating(): RatingRequest? = AOCExpertizeFragment.RatingBuilder()
        .rateFor(skillsetSummary)
        .at(degree)
        .withComment(comment)
        .checkAndBuildRate()
}
