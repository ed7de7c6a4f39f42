/*
 * Twenty open RealmObject subclasses that declare no fields or methods, so each exists only as a
 * type, kept open as Realm's generated proxies require. None of them is referenced by the model
 * classes in RealmModels.kt.
 */
package com.cylelix.lom.data.model.realm

import io.realm.RealmObject

// Models named by the sequence's Realm proxy interface; the app stores none of their fields yet.
open class RealmBadge : RealmObject()
open class RealmCoaching : RealmObject()
open class RealmNotion : RealmObject()
open class RealmProfile : RealmObject()
open class RealmRecommendationQuizResult : RealmObject()
open class RealmRecommendationQuizTheme : RealmObject()
open class RealmSequenceGapFillSentence : RealmObject()
open class RealmSequenceNotion : RealmObject()
open class RealmSequenceProfile : RealmObject()
open class RealmSequenceQuizQuestion : RealmObject()
open class RealmSequenceScrambleGameSentence : RealmObject()
open class RealmSequenceSkill : RealmObject()
open class RealmSequenceSushiGameCategory : RealmObject()
open class RealmSequenceWordsPickerLevel : RealmObject()
open class RealmSequenceWordsPoolCategory : RealmObject()
open class RealmSkillAssessmentResult : RealmObject()
open class RealmTip : RealmObject()
open class RealmToolboxCategory : RealmObject()
open class RealmTrainingGameResult : RealmObject()
open class RealmUnlockCondition : RealmObject()
