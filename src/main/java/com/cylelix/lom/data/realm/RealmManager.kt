/*
 * Single access point to Realm's default instance, from which Sequence builds its queries.
 */
package com.cylelix.lom.data.realm

import io.realm.Realm

object RealmManager {
    @JvmStatic
    fun getDefaultRealm(): Realm = Realm.getDefaultInstance()
}
