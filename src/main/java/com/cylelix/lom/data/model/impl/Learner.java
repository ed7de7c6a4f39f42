/*
 * Wraps the learner record of the local store and exposes its fields through getters and setters
 * that read and write the Realm object directly. currentLearner returns null on an empty store,
 * and learnerLoggedAsGuest returns the same value as isGuest.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.realm.RealmManager;

// Setters write through to the Realm object: call them inside executeTransaction.
public class Learner {
    /**
     * Backing record; no field is copied into this wrapper, so each getter reads the Realm object.
     */
    private final RealmLearner realmObject;

    public Learner(RealmLearner realmObject) {
        this.realmObject = realmObject;
    }

    // The store holds one learner: the signed-in one, or the guest.
    public static Learner currentLearner() {
        // Takes the first record without ordering, so the result depends on the store holding a
        // single learner.
        RealmLearner learner = RealmManager.getDefaultRealm().where(RealmLearner.class).findFirst();
        return learner == null ? null : new Learner(learner);
    }

    public boolean learnerLoggedAsGuest() { return isGuest(); }


    public String getUid() { return realmObject.getUid(); }

    public void setUid(String uid) { realmObject.setUid(uid); }

    public String getFirstName() { return realmObject.getFirstName(); }

    public void setFirstName(String firstName) { realmObject.setFirstName(firstName); }

    public String getLastName() { return realmObject.getLastName(); }


    public String getEmail() { return realmObject.getEmail(); }

    public void setEmail(String email) { realmObject.setEmail(email); }

    public String getAuthToken() { return realmObject.getAuthToken(); }

    public void setAuthToken(String authToken) { realmObject.setAuthToken(authToken); }

    public boolean isGuest() { return realmObject.getGuest(); }

    public void setGuest(boolean guest) { realmObject.setGuest(guest); }

    public int getPushHour() { return realmObject.getPushHour(); }

    public void setPushHour(int pushHour) { realmObject.setPushHour(pushHour); }

    public boolean getGoogleAnalyticsOptOut() { return realmObject.getGoogleAnalyticsOptOut(); }

    public void setGoogleAnalyticsOptOut(boolean optOut) { realmObject.setGoogleAnalyticsOptOut(optOut); }
}
