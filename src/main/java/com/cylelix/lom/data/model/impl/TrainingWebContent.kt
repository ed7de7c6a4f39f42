/*
 * Training subtype that adds the stored url, read live from Realm.
 */
package com.cylelix.lom.data.model.impl

import com.cylelix.lom.data.model.realm.RealmTraining

class TrainingWebContent(realmObject: RealmTraining) : Training(realmObject) {
    val url: String get() = realmObject.url
}
