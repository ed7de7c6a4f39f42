/*
 * Thin wrappers over Realm card and block objects that give each card type getters for its own
 * block lists. Each getter builds a new BlockList over the Realm object's list, and list() wraps
 * each block anew, so nothing is cached. A block's card getter goes through EntitiesFactory, so it
 * returns the subclass for the card's type.
 */
package com.cylelix.lom.data.model.impl

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.realm.RealmBlock
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.types.CardType

class BlockList(private val blocks: List<RealmBlock>) {
    fun list(): List<Block> = blocks.map { Block(it) }
}

class Block(val realmObject: RealmBlock) {
    var card: Card?
        get() = realmObject.card?.let { EntitiesFactory.entityFor(it) as Card }
        set(value) {
            realmObject.card = value?.realmObject
        }
}

// INFO cards keep their blocks in cardBlocks; the other types in their own named lists.
open class Card(val realmObject: RealmCard) {
    /**
     * Throws IllegalArgumentException when the stored type string matches no CardType.
     */
    fun cardType() = CardType.valueOf(realmObject.type)
    val cardBlocks get() = BlockList(realmObject.cardBlocks)
}

class CardMemo(realmObject: RealmCard) : Card(realmObject) {
    val blocksRecto get() = BlockList(realmObject.blocksRecto)
    val blocksVerso get() = BlockList(realmObject.blocksVerso)
}

class CardFlash(realmObject: RealmCard) : Card(realmObject) {
    val blocksRecto get() = BlockList(realmObject.blocksRecto)
    val blocksVerso get() = BlockList(realmObject.blocksVerso)
}

class CardQuiz(realmObject: RealmCard) : Card(realmObject) {
    val blocksQuestion get() = BlockList(realmObject.blocksQuestion)
    val blocksAnswers get() = BlockList(realmObject.blocksAnswers)
    val blocksComment get() = BlockList(realmObject.blocksComment)
}

class CardSurvey(realmObject: RealmCard) : Card(realmObject) {
    val blocksAnswers get() = BlockList(realmObject.blocksAnswers)
}

class CardSituation(realmObject: RealmCard) : Card(realmObject) {
    val blocksAnswers get() = BlockList(realmObject.blocksAnswers)
    val blocksComment get() = BlockList(realmObject.blocksComment)
}

class CardExercise(realmObject: RealmCard) : Card(realmObject) {
    val blocks get() = BlockList(realmObject.blocks)
}

class CardTransition(realmObject: RealmCard) : Card(realmObject) {
    val blocks get() = BlockList(realmObject.blocks)
}
