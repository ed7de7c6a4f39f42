/*
 * Realm schema classes, declared open so Realm can generate proxies, with defaults that fill every
 * new object. Trainings link to a publisher, a category and steps. Sequences point to their
 * training only by trainingUid and hold cards, and each block carries a link to its card.
 */
package com.cylelix.lom.data.model.realm

import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date

open class RealmTraining : RealmObject() {
    var uid: String = ""
    var guid: String? = null
    var title: String = ""
    var description: String = ""
    /**
     * The default is the name of TrainingType.CLASSIC, so Training.getTrainingType works on fresh
     * objects.
     */
    var trainingType: String = "CLASSIC"
    var url: String = ""
    var coverImageDownloadUrl: String = ""
    var accessible: Boolean = false
    var demo: Boolean = false
    var commentEnabled: Boolean = false
    var updateAvailable: Boolean = false
    /**
     * Starts true, so a new training counts as synced until something clears the flag.
     */
    var progressSynced: Boolean = true
    var trainingPathGenerated: Boolean = false
    var guestAccess: Int = 0
    /**
     * Must stay a RecommendationAlgorithmType constant name; "UNKNOWN" maps to the constant with
     * an empty localization key.
     */
    var recommendationAlgorithm: String = "UNKNOWN"
    var lastAccessDate: Date? = null
    var publisher: RealmPublisher? = null
    var rootCategory: RealmCategory? = null
    var steps: RealmList<RealmStep>? = null
}

open class RealmPublisher : RealmObject() {
    var uid: String = ""
    var name: String = ""
    var email: String = ""
}

open class RealmCategory : RealmObject() {
    var uid: String = ""
    var title: String = ""
}

open class RealmStep : RealmObject() {
    var uid: String = ""
    var title: String = ""
}

// Sequences of a training; toolboxes are sequences flagged `toolbox`.
open class RealmSequence : RealmObject() {
    var uid: String = ""
    var trainingUid: String = ""
    var title: String = ""
    var description: String = ""
    var toolbox: Boolean = false
    var rootPath: String = ""
    var color: String = ""
    var picto: String = ""
    var backgroundImage: String = ""
    var cards: RealmList<RealmCard> = RealmList()
}

open class RealmCard : RealmObject() {
    var uid: String = ""
    /**
     * The default names CardType.INFO.
     */
    var type: String = "INFO"
    var cardBlocks: RealmList<RealmBlock> = RealmList()
    var blocksRecto: RealmList<RealmBlock> = RealmList()
    var blocksVerso: RealmList<RealmBlock> = RealmList()
    var blocksQuestion: RealmList<RealmBlock> = RealmList()
    var blocksAnswers: RealmList<RealmBlock> = RealmList()
    var blocksComment: RealmList<RealmBlock> = RealmList()
    var blocks: RealmList<RealmBlock> = RealmList()
}

open class RealmBlock : RealmObject() {
    var uid: String = ""
    var text: String = ""
    var card: RealmCard? = null
}

open class RealmLearner : RealmObject() {
    var uid: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var authToken: String? = null
    var guest: Boolean = false
    /**
     * -1 means no reminder hour; ProfileSettingsFragment shows it as "-" and formats any other
     * value as two digits, e.g. 8 as "08:00".
     */
    var pushHour: Int = -1
    var googleAnalyticsOptOut: Boolean = false
}
