/*
 * Tracks one coaching conversation and posts recommendations to it. If no conversation exists yet,
 * selecting a recommendation first creates one with the other member and stores the returned id.
 * It then repeats the same selection, which now posts. Errors are only logged.
 */
package com.cylelix.lom.addOnCoaching.messagelist.viewmodels

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.addOnCoaching.messagelist.recommendations.handlers.AOCRecommendationSelectionHandler
import com.cylelix.lom.addOnCoaching.network.response.skills.LocalizedSkillSetSummary
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.wsTom.services.api.AddOnCoaching
import io.reactivex.rxjava3.kotlin.subscribeBy

// The other member of the conversation: `id` for the server, `member` the name shown.
class AOCMember(val id: String, val member: String, val avatar: String?)

class AOCMessageListViewModel(
    conversationId: String?,
    val otherPerson: AOCMember?,
    val skillsetSummary: LocalizedSkillSetSummary?
) : AOCRecommendationSelectionHandler {

    var conversationId = conversationId
        private set

    val conversationNotExists: Boolean
        get() = conversationId == null

    fun createConversation(onDone: () -> Unit) {
        // Throws if otherPerson is null. onDone runs for each id emitted, and on error the id
        // stays null.
        AddOnCoaching.createConversation(otherPerson!!.id).subscribeBy(
            onNext = {
                conversationId = it
                onDone()
            },
            onError = { LogUtils.e("AddOnCoaching", "Error on conversation creation - ${it.message}") }
        )
    }

    override fun onRecommendationSelected(item: SearchItem) {
        if (conversationNotExists) {
            // The retry posts because creation sets conversationId before calling back; if
            // creation fails, the callback never runs and nothing is posted.
            createConversation { onRecommendationSelected(item) }
        } else {
            AddOnCoaching.postRecommendation(conversationId!!, item).subscribeBy(
                onNext = { LogUtils.i("AddOnCoaching", "Recommendation posted: $it") },
                onError = { LogUtils.e("AddOnCoaching", "Error on recommendation post - ${it.message}") }
            )
        }
    }
}
