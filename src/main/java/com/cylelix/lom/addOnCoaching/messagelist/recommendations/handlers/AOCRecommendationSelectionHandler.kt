/*
 * Callback for a search item picked as a recommendation.
 */
package com.cylelix.lom.addOnCoaching.messagelist.recommendations.handlers

import com.cylelix.lom.search.learningObject.SearchItem

interface AOCRecommendationSelectionHandler {
    fun onRecommendationSelected(item: SearchItem)
}
