/*
 * Read-only wrappers over Realm publisher and category objects; each getter rereads the Realm
 * field on every access.
 */
package com.cylelix.lom.data.model.impl

import com.cylelix.lom.data.model.realm.RealmCategory
import com.cylelix.lom.data.model.realm.RealmPublisher

class Publisher(val realmObject: RealmPublisher) {
    val uid: String get() = realmObject.uid
    val email: String get() = realmObject.email
}

class Category(val realmObject: RealmCategory) {
    val title: String get() = realmObject.title
}
