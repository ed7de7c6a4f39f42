/*
 * Wraps Realm objects in model classes chosen by type and flags, so web-content trainings, toolbox
 * sequences and the listed card types each get their own class. entityForUID finds the object by
 * uid in the Realm class built from the given name, then wraps it. entitiesForRealmObjects maps a
 * list with an unchecked cast.
 */
package com.cylelix.lom.data.model.factories

import com.cylelix.lom.data.model.impl.*
import com.cylelix.lom.data.model.realm.*
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.CardType
import com.cylelix.lom.data.types.TrainingType
import io.realm.RealmModel

object EntitiesFactory {
    // `name` is the model name without its "Realm" prefix: "Training", "Sequence", "Learner"...
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun entityForUID(name: String, uid: String?): Any? {
        // An unknown name throws ClassNotFoundException.
        val clazz = Class.forName("com.cylelix.lom.data.model.realm.Realm$name") as Class<RealmModel>
        return RealmManager.getDefaultRealm().where(clazz).equalTo("uid", uid).findFirst()?.let { entityFor(it) }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <E, R : RealmModel> entitiesForRealmObjects(objects: List<R>): List<E> = objects.map { entityFor(it) as E }

    @JvmStatic
    fun entityFor(o: RealmModel): Any = when (o) {
        is RealmTraining -> if (o.trainingType == TrainingType.WEB_CONTENT.name) TrainingWebContent(o) else Training(o)
        is RealmSequence -> if (o.toolbox) CoachingToolbox(o) else Sequence(o)
        is RealmCard -> when (CardType.valueOf(o.type)) {
            CardType.MEMO -> CardMemo(o)
            CardType.QUIZ -> CardQuiz(o)
            CardType.FLASH -> CardFlash(o)
            CardType.SURVEY -> CardSurvey(o)
            CardType.EXERCISE -> CardExercise(o)
            CardType.SITUATION -> CardSituation(o)
            CardType.TRANSITION -> CardTransition(o)
            else -> Card(o)
        }
        else -> throw IllegalArgumentException("No entity for ${o.javaClass.simpleName}")
    }
}
