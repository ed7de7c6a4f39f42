/*
 * Links every block of every stored card back to its card, in a single transaction on the default
 * Realm. cardType() chooses which block lists to visit and which subclass to cast to. Types
 * without a branch are left unchanged.
 */
package com.cylelix.lom.utils.platformMigration

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.CardFlash
import com.cylelix.lom.data.model.impl.CardMemo
import com.cylelix.lom.data.model.impl.CardQuiz
import com.cylelix.lom.data.model.impl.CardSituation
import com.cylelix.lom.data.model.impl.CardSurvey
import com.cylelix.lom.data.model.impl.CardTransition
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.CardType

class PlatformMigration8: PlatformMigrationManager.PlatformMigration {

    override fun executeMigration() {
        linkBlocksToCard()
    }

    private fun linkBlocksToCard() {
        RealmManager.getDefaultRealm().executeTransaction {
            // `it` is the Realm of the running transaction, so the cards are loaded and changed
            // within the same transaction.
            val cards = EntitiesFactory.entitiesForRealmObjects<Card, RealmCard>(it.where(RealmCard::class.java).findAll())
            cards.forEach { card ->
                when(card.cardType()) {
                    CardType.INFO -> {
                        // Info cards keep their blocks in the base class's cardBlocks, so no cast
                        // is needed.
                        fixCard(card, card.cardBlocks.list())
                    }
                    CardType.MEMO -> {
                        val memoCard = card as CardMemo
                        fixCard(card, memoCard.blocksRecto.list())
                        fixCard(card, memoCard.blocksVerso.list())
                    }
                    CardType.QUIZ -> {
                        val quizCard = card as CardQuiz
                        // Quiz cards hold three separate lists (answers, question and comment),
                        // and each one is linked on its own.
                        fixCard(card, quizCard.blocksAnswers.list())
                        fixCard(card, quizCard.blocksQuestion.list())
                        fixCard(card, quizCard.blocksComment.list())
                    }
                    CardType.FLASH -> {
                        val flashCard = card as CardFlash
                        fixCard(card, flashCard.blocksRecto.list())
                        fixCard(card, flashCard.blocksVerso.list())
                    }
                    CardType.SURVEY -> {
                        val surveyCard = card as CardSurvey
                        fixCard(card, surveyCard.blocksAnswers.list())
                    }
                    CardType.EXERCISE -> {
                        val exerciseCard = card as CardExercise
                        fixCard(card, exerciseCard.blocks.list())
                    }
                    CardType.SITUATION -> {
                        val situationCard = card as CardSituation
                        fixCard(card, situationCard.blocksAnswers.list())
                        fixCard(card, situationCard.blocksComment.list())
                    }
                    CardType.TRANSITION -> {
                        val transitionCard = card as CardTransition
                        fixCard(card, transitionCard.blocks.list())
                    }
                    else -> {
                        //Nothing to do...
                    }
                }
            }
        }
    }

    /**
     * Sets the card on each block. An empty list does nothing, and a second run writes the same
     * link again, so repeating the migration changes nothing further.
     */
    private fun fixCard(card: Card, blocks: List<Block>) {
        blocks.forEach { block ->
            block.card = card
        }
    }

}
