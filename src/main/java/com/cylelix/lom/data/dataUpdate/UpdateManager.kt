/*
 * Process-wide singleton that asks the server for a training's update information and caches the
 * parsed response by uid for a later download step. Callers pass success and failure actions.
 * Success fires only after the entry is stored, so pendingUpdateInformation sees it from then on.
 */
package com.cylelix.lom.data.dataUpdate

import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.wsTom.services.api.Trainings
import com.cylelix.lom.wsTom.tools.WSUtils

import org.json.JSONObject

class UpdateManager private constructor() {

    interface SuccessAction {
        fun execute()
    }

    interface FailureAction {
        fun execute(reason: UpdateManagerFailureReason)
    }

    /** The last update information the server gave, by training uid (`uid`, `version`, `size`). */
    private val pendingUpdateInformation = HashMap<String, JSONObject>()

    fun pendingUpdateInformation(trainingUid: String): JSONObject? = pendingUpdateInformation[trainingUid]

    fun prepareTrainingUpdateInformationForDownload(training: Training, ok: SuccessAction, ko: FailureAction) {
        val uid = training.uid
        Trainings.updateInformation(uid).subscribe({ json ->
            WSUtils.response(json)?.let {
                pendingUpdateInformation[uid] = it
                ok.execute()
            } ?: ko.execute(UpdateManagerFailureReason.INVALID_RESPONSE)
        }, { ko.execute(UpdateManagerFailureReason.NETWORK_ERROR) })
    }

    companion object {
        private val instance = UpdateManager()

        @JvmStatic
        fun sharedInstance() = instance
    }
}
