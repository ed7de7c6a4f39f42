package com.cylelix.lom.utils.platformMigration

import com.cylelix.lom.utils.preferences.PreferencesUtils

object PlatformMigrationManager {
    private const val LAST_MIGRATION_KEY = "platform_migration_version"

    interface PlatformMigration {
        fun executeMigration()
    }

    // Runs, in order, each migration newer than the last one done, and remembers it.
    @JvmStatic
    fun runPendingMigrations() {
        for ((version, migration) in listOf(5 to ::PlatformMigration5, 8 to ::PlatformMigration8)) {
            if (version > PreferencesUtils.get(LAST_MIGRATION_KEY, 0)) {
                migration().executeMigration()
                PreferencesUtils.set(LAST_MIGRATION_KEY, version)
            }
        }
    }
}
