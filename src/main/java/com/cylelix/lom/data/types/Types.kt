/*
 * Small enums for guest access, install dialogs, recommendation labels, training kinds and card
 * kinds; several match names stored as strings in Realm.
 */
package com.cylelix.lom.data.types

enum class GuestAccessType(val intValue: Int) { NONE(0), VISIBLE(1), ACCESSIBLE(2) }

enum class InstallDialogType { DOWNLOAD }

enum class RecommendationAlgorithmType(val localizableKey: String) {
    UNKNOWN(""),
    SIMILAR_LEARNERS("TrainingDetailViewController.recommendation.similarLearners"),
    POPULARITY("TrainingDetailViewController.recommendation.popularity")
}

enum class TrainingType { CLASSIC, WEB_CONTENT }

enum class CardType { INFO, MEMO, QUIZ, FLASH, SURVEY, EXERCISE, SITUATION, TRANSITION }
