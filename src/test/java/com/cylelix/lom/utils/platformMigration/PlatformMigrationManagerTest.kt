/*
 * Checks what PlatformMigrationManager's migrations leave in the Realm store and in the
 * preferences. The first test reads the store as it is found, then both tests call restartWith.
 * restartWith writes preferences and drops the version marker, so runPendingMigrations applies
 * every migration again; a later run without dropping the marker must change nothing.
 */
package com.cylelix.lom.utils.platformMigration

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformMigrationManagerTest {
    private val realm get() = RealmManager.getDefaultRealm()

    private fun training(uid: String) = EntitiesFactory.entityForUID("Training", uid) as Training

    // Runs the migrations again as a start with these preferences stored would.
    private fun restartWith(vararg prefs: Pair<String, Any>) {
        prefs.forEach { (k, v) -> PreferencesUtils.set(k, v) }
        PreferencesUtils.remove("platform_migration_version")
        PlatformMigrationManager.runPendingMigrations()
    }

    @Test
    fun startMigratesStoreAndMovesPreferencesOntoLearner() {
        // Every block in any of a card's seven block lists must point back to that same card
        // object; the seeded store holds 16 such links.
        val links = realm.where(RealmCard::class.java).findAll().flatMap { c ->
            listOf(c.cardBlocks, c.blocksRecto, c.blocksVerso, c.blocksQuestion, c.blocksAnswers, c.blocksComment, c.blocks)
                .flatten().map { c to it.card }
        }
        assertEquals(16, links.size)
        links.forEach { (card, linked) -> assertSame(card, linked) }
        val s = realm.where(RealmSequence::class.java).equalTo("uid", "s-prospecting").findFirst()!!
        assertEquals(listOf("#1E88E5", "trainings/t-sales/s-prospecting/picto.png", "trainings/t-sales/s-prospecting/prospecting.png"),
            listOf(s.color, s.picto, s.backgroundImage))
        // Each sequence's backgroundImage must sit under its rootPath followed by a slash.
        realm.where(RealmSequence::class.java).findAll().forEach { assertTrue(it.backgroundImage.startsWith(it.rootPath + "/")) }
        assertTrue(training("t-sales").isTrainingPathGenerated)

        // Worked case: push_hour 9 and analytics true become pushHour 9 and googleAnalyticsOptOut
        // false on the learner, and both preferences are removed.
        restartWith("push_hour" to 9, "analytics" to true)
        assertEquals(9, Learner.currentLearner().pushHour)
        assertFalse(Learner.currentLearner().googleAnalyticsOptOut)
        assertFalse(PreferencesUtils.contains("push_hour") || PreferencesUtils.contains("analytics"))
    }

    @Test
    fun migrationRules() {
        assertFalse(training("t-management").isTrainingPathGenerated)
        assertFalse(training("t-negotiation").isTrainingPathGenerated)
        realm.executeTransaction { Learner.currentLearner().pushHour = 10 }
        // A learner who already has pushHour 10 keeps it, and push_hour -1 stays in preferences;
        // analytics false becomes googleAnalyticsOptOut true.
        restartWith("push_hour" to -1, "analytics" to false)
        assertEquals(10, Learner.currentLearner().pushHour)
        assertEquals(-1, PreferencesUtils.get<Int>("push_hour", 0))
        assertTrue(Learner.currentLearner().googleAnalyticsOptOut)
        // A second start: nothing runs again.
        PreferencesUtils.set("push_hour", 7)
        PreferencesUtils.set("analytics", true)
        PlatformMigrationManager.runPendingMigrations()
        assertEquals(10, Learner.currentLearner().pushHour)
        assertTrue(Learner.currentLearner().googleAnalyticsOptOut)
        assertEquals(8, PreferencesUtils.get<Int>("platform_migration_version", 0))
    }
}
