/*
 * Moves older stored data into the current model in a fixed order of four steps. Each step opens
 * its own transaction on the default Realm, so an exception in a later step leaves the steps
 * already committed in place. The preference steps act only when their value is present and delete
 * it once it is copied, so a second run skips them.
 */
package com.cylelix.lom.utils.platformMigration

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

class PlatformMigration5 : PlatformMigrationManager.PlatformMigration {

    override fun executeMigration() {
        migrateDefaultAssets()
        migrateTrainingPathGeneratedStatus()
        migratePushHourFromPreferencesToLearner()
        migrateGoogleAnalyticsOptOutFromPreferencesToLearner()
    }

    private fun migrateDefaultAssets() {
        // Re-basing assets on sequences
        val sequences = EntitiesFactory.entitiesForRealmObjects<Sequence, RealmSequence>(
                RealmManager.getDefaultRealm().where(RealmSequence::class.java).findAll())
        RealmManager.getDefaultRealm().executeTransaction {
            for (sequence in sequences) {
                // configureDefaultAssets runs before migrateDefaultAssets for each sequence, all
                // inside one transaction.
                sequence.configureDefaultAssets()
                sequence.migrateDefaultAssets()
            }
        }
    }

    private fun migrateTrainingPathGeneratedStatus() {
        RealmManager.getDefaultRealm().executeTransaction { realm ->
            val trainings = Training.availableTrainings(realm)
            for (training in trainings) {
                // This only ever sets the flag to true. A training with three steps and the flag
                // false gets true, while null or empty steps leave it as it is.
                if (!training.isTrainingPathGenerated && training.steps != null && !training.steps!!.isEmpty()) {
                    training.isTrainingPathGenerated = true
                }
            }
        }
    }

    private fun migratePushHourFromPreferencesToLearner() {
        val pushHour = PreferencesUtils.get<Int>("push_hour", -1)
        // -1 is the read default that means no hour is stored, so a stored -1 is skipped as well.
        if (pushHour != -1) {
            RealmManager.getDefaultRealm().executeTransaction {
                val learner = Learner.currentLearner()
                learner.pushHour = pushHour
                PreferencesUtils.remove("push_hour")
                LogUtils.d(this.javaClass.simpleName, "Migrating Push Hour from Preferences to Learner")
            }
        }
    }

    private fun migrateGoogleAnalyticsOptOutFromPreferencesToLearner() {
        if (PreferencesUtils.contains("analytics")) {
            // The stored value is an opt-in, so it is inverted: stored true gives an opt-out of
            // false, and false gives true.
            val googleAnalyticsOptOut = !PreferencesUtils.get<Boolean>("analytics", true)
            RealmManager.getDefaultRealm().executeTransaction {
                Learner.currentLearner().googleAnalyticsOptOut = googleAnalyticsOptOut
                PreferencesUtils.remove("analytics")
                LogUtils.d(this.javaClass.simpleName, "Migrating Google Analytics from Preferences to Learner")
            }
        }
    }

}
