/*
 * If the store holds no training, parses the bundled JSON with Gson and inserts all of its
 * trainings, sequences and learners in one Realm transaction.
 */
package com.cylelix.lom.data.catalog

import com.cylelix.lom.LomApplication
import com.cylelix.lom.data.model.realm.RealmLearner
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.google.gson.Gson

// Fills the empty local store with the catalog the app ships in assets/catalog.json.
object CatalogLoader {
    private class Catalog(
        val trainings: List<RealmTraining> = listOf(),
        val sequences: List<RealmSequence> = listOf(),
        val learners: List<RealmLearner> = listOf()
    )

    @JvmStatic
    fun loadIfNeeded() {
        val realm = RealmManager.getDefaultRealm()
        /**
         * Any single training counts as loaded, so a store holding trainings but no learners is
         * left as it is.
         */
        if (realm.where(RealmTraining::class.java).findFirst() != null) return
        val json = LomApplication.instance.assets.open("catalog.json").bufferedReader().use { it.readText() }
        val catalog = Gson().fromJson(json, Catalog::class.java)
        /**
         * Inside one transaction, a failure midway inserts nothing.
         */
        realm.executeTransaction { r ->
            (catalog.trainings + catalog.sequences + catalog.learners).forEach { r.insert(it) }
        }
    }
}
