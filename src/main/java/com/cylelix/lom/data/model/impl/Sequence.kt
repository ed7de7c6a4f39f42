/*
 * Wraps stored sequences and queries them per training from the default Realm, split by the
 * toolbox flag. Plain sequences use false and CoachingToolbox uses true, and both build on the
 * shared query helper. The asset methods edit stored fields in place: they fill a blank colour,
 * picto or background with its default and prefix paths with the sequence's root folder.
 */
package com.cylelix.lom.data.model.impl

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.realm.RealmManager
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults

// configureDefaultAssets and migrateDefaultAssets write through to the Realm object: call them inside executeTransaction.
open class Sequence(val realmObject: RealmSequence) {
    val uid: String get() = realmObject.uid
    val title: String get() = realmObject.title
    /**
     * Looked up again on every access through the factory by the stored training uid; the cast
     * throws unless a Training comes back.
     */
    val training: Training get() = EntitiesFactory.entityForUID("Training", realmObject.trainingUid) as Training

    // Sequences shipped without their own colour, picto or background use the default ones.
    fun configureDefaultAssets() = with(realmObject) {
        if (color.isEmpty()) color = DEFAULT_COLOR
        if (picto.isEmpty()) picto = DEFAULT_PICTO
        if (backgroundImage.isEmpty()) backgroundImage = DEFAULT_BACKGROUND_IMAGE
    }

    // Asset paths are stored relative to the sequence's folder: rebase the ones that are not yet.
    fun migrateDefaultAssets() = with(realmObject) {
        picto = rebased(picto)
        backgroundImage = rebased(backgroundImage)
    }

    /**
     * A path already under rootPath is kept, so running the migration twice changes nothing; e.g.
     * root "seq1" turns "picto.png" into "seq1/picto.png", which stays as is on the next run.
     */
    private fun rebased(path: String) = with(realmObject.rootPath) { if (path.startsWith(this)) path else "$this/$path" }

    companion object {
        const val DEFAULT_COLOR = "#1E88E5"
        const val DEFAULT_PICTO = "picto.png"
        const val DEFAULT_BACKGROUND_IMAGE = "background.png"

        /**
         * Returns an unexecuted query, so callers can add the uid filter or run it whole.
         */
        internal fun query(trainingUid: String, toolbox: Boolean) = RealmManager.getDefaultRealm()
            .where(RealmSequence::class.java).equalTo("trainingUid", trainingUid).equalTo("toolbox", toolbox)

        @JvmStatic
        fun sequenceForTraining(uid: String?, trainingUid: String) =
            query(trainingUid, false).equalTo("uid", uid).findFirst()?.let { Sequence(it) }

        @JvmStatic
        fun sequencesForTraining(trainingUid: String) =
            EntitiesFactory.entitiesForRealmObjects<Sequence, RealmSequence>(query(trainingUid, false).findAll())
    }
}

open class SequenceToolbox(realmObject: RealmSequence) : Sequence(realmObject) {
    companion object {
        /**
         * The group makes the toolbox filter apply to both text matches; without it, a non-toolbox
         * sequence matching only on description would pass.
         */
        @JvmStatic
        fun fullTextSearch(query: String, realm: Realm): RealmResults<RealmSequence> =
            realm.where(RealmSequence::class.java).equalTo("toolbox", true).beginGroup()
                .contains("title", query, Case.INSENSITIVE).or().contains("description", query, Case.INSENSITIVE)
                .endGroup().findAll()
    }
}

class CoachingToolbox(realmObject: RealmSequence) : SequenceToolbox(realmObject) {
    companion object {
        @JvmStatic
        fun coachingToolboxForTraining(uid: String?, trainingUid: String) =
            query(trainingUid, true).equalTo("uid", uid).findFirst()?.let { CoachingToolbox(it) }

        @JvmStatic
        fun toolboxesForTraining(trainingUid: String) =
            EntitiesFactory.entitiesForRealmObjects<CoachingToolbox, RealmSequence>(query(trainingUid, true).findAll())
    }
}
