/*
 * Fetches a training's community activity in two steps, training uid to guid and then guid to
 * summary. It publishes the comment count through LiveData and keeps the community identifier.
 * Failures are only logged, and onCleared drops pending requests.
 */
package com.cylelix.lom.trainingDetail.community

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.wsTom.services.api.Community

import io.reactivex.rxjava3.disposables.CompositeDisposable

class TrainingCommunityViewModel : ViewModel() {

    /**
     * Updated with value, which LiveData allows only on the main thread.
     */
    val commentsNumber = MutableLiveData<Int>()
    /**
     * Set before the count, so an observer woken by commentsNumber can already read it.
     */
    var communityIdentifier: String? = null
        private set
    private val disposables = CompositeDisposable()

    fun getActivitySummary(guid: String) {
        disposables.add(Community.activitySummary(guid).subscribe({
            communityIdentifier = it.communityIdentifier
            commentsNumber.value = it.commentsCount
        }, { LogUtils.e(TAG, "activity summary: $it") }))
    }

    /**
     * On success it chains straight into getActivitySummary with the returned guid.
     */
    fun getTrainingGuid(uid: String) {
        disposables.add(Community.trainingGuid(uid).subscribe({ getActivitySummary(it) },
            { LogUtils.e(TAG, "training guid: $it") }))
    }

    override fun onCleared() {
        // Clearing disposes pending requests, so no callback runs after the ViewModel is gone.
        disposables.clear()
    }

    companion object {
        private const val TAG = "TrainingCommunityViewModel"
    }
}
