/*
 * Wraps a stored training and reads or writes its fields straight through to the Realm object, so
 * every getter sees the current stored value. Static helpers find trainings by case-insensitive
 * text in title or description, or list all stored ones through the entity factory. The type and
 * algorithm getters turn stored strings into enum constants, and publisher and root category come
 * back as fresh wrappers.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmStep;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.types.RecommendationAlgorithmType;
import com.cylelix.lom.data.types.TrainingType;

import java.util.Date;
import java.util.List;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

// Setters write through to the Realm object: call them inside executeTransaction.
public class Training {
    private final RealmTraining realmObject;

    public Training(RealmTraining realmObject) {
        this.realmObject = realmObject;
    }

    /**
     * Matches when either title or description contains the query, ignoring case; the results
     * belong to the Realm passed in.
     */
    public static RealmResults<RealmTraining> fullTextSearch(String query, Realm realm) {
        return realm.where(RealmTraining.class).contains("title", query, Case.INSENSITIVE)
                .or().contains("description", query, Case.INSENSITIVE).findAll();
    }

    public static List<Training> availableTrainings(Realm realm) {
        return EntitiesFactory.<Training, RealmTraining>entitiesForRealmObjects(realm.where(RealmTraining.class).findAll());
    }

    public RealmTraining getRealmObject() { return realmObject; }

    /**
     * False once the object is deleted or its Realm is closed; the other getters would then throw.
     */
    public boolean isRealmObjectValid() { return realmObject.isValid(); }

    public String getUid() { return realmObject.getUid(); }

    public String getGuid() { return realmObject.getGuid(); }

    public String getTitle() { return realmObject.getTitle(); }

    public String getDescription() { return realmObject.getDescription(); }

    /**
     * valueOf throws IllegalArgumentException for a stored string that names no TrainingType; the
     * model default "CLASSIC" names one.
     */
    public TrainingType getTrainingType() { return TrainingType.valueOf(realmObject.getTrainingType()); }

    public String getCoverImageDownloadUrl() { return realmObject.getCoverImageDownloadUrl(); }

    public boolean isAccessible() { return realmObject.getAccessible(); }

    public void setAccessible(boolean accessible) { realmObject.setAccessible(accessible); }

    public boolean isDemo() { return realmObject.getDemo(); }

    public boolean isCommentEnabled() { return realmObject.getCommentEnabled(); }

    public boolean isUpdateAvailable() { return realmObject.getUpdateAvailable(); }

    public boolean getProgressSynced() { return realmObject.getProgressSynced(); }

    public void setProgressSynced(boolean progressSynced) { realmObject.setProgressSynced(progressSynced); }

    public boolean isTrainingPathGenerated() { return realmObject.getTrainingPathGenerated(); }

    public void setTrainingPathGenerated(boolean generated) { realmObject.setTrainingPathGenerated(generated); }

    public int getGuestAccess() { return realmObject.getGuestAccess(); }

    /**
     * Same rule: the stored name must match a constant, and the default "UNKNOWN" does.
     */
    public RecommendationAlgorithmType getRecommendationAlgorithmType() {
        return RecommendationAlgorithmType.valueOf(realmObject.getRecommendationAlgorithm());
    }

    public Date getLastAccessDate() { return realmObject.getLastAccessDate(); }

    public void setLastAccessDate(Date date) { realmObject.setLastAccessDate(date); }

    public Publisher getPublisher() {
        // Null when no publisher is linked; otherwise a new wrapper on each call, so two calls
        // give different instances.
        return realmObject.getPublisher() == null ? null : new Publisher(realmObject.getPublisher());
    }

    public Category getRootCategory() {
        return realmObject.getRootCategory() == null ? null : new Category(realmObject.getRootCategory());
    }

    /**
     * Returns the live, possibly null list without wrapping its steps.
     */
    public List<RealmStep> getSteps() { return realmObject.getSteps(); }
}
