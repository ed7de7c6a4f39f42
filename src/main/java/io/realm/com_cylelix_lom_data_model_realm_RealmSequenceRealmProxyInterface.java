/*
 * Declares a realmGet$ and realmSet$ accessor pair for each property of a Realm sequence record,
 * so the record's fields can be read and written through one interface. The properties fall into
 * plain values (strings, ints, longs, doubles, booleans and one Date), single links to other Realm
 * objects, and RealmList to-many links. Each getter is directly followed by its setter, and the
 * setter takes the same type the getter returns.
 */
package io.realm;

import com.cylelix.lom.data.model.realm.RealmBadge;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmNotion;
import com.cylelix.lom.data.model.realm.RealmProfile;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme;
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence;
import com.cylelix.lom.data.model.realm.RealmSequenceNotion;
import com.cylelix.lom.data.model.realm.RealmSequenceProfile;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.data.model.realm.RealmSequenceScrambleGameSentence;
import com.cylelix.lom.data.model.realm.RealmSequenceSkill;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPickerLevel;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPoolCategory;
import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult;
import com.cylelix.lom.data.model.realm.RealmStep;
import com.cylelix.lom.data.model.realm.RealmTip;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;

import java.util.Date;

public interface com_cylelix_lom_data_model_realm_RealmSequenceRealmProxyInterface {
    /**
     * The realmGet$ method returns the stored value and the realmSet$ method replaces it, so
     * callers never reach the field directly.
     */
    public String realmGet$uid();
    public void realmSet$uid(String value);
    /**
     * step is a single link to a RealmStep object, so reading it yields another Realm object whose
     * fields are reached the same way.
     */
    public RealmStep realmGet$step();
    public void realmSet$step(RealmStep value);
    /**
     * rootPath and indexFilename are kept as two separate strings; any joining of them into a full
     * path happens outside this interface.
     */
    public String realmGet$rootPath();
    public void realmSet$rootPath(String value);
    public String realmGet$indexFilename();
    public void realmSet$indexFilename(String value);
    /**
     * lastAccessDate is the only property typed as java.util.Date, while time-like values such as
     * lastSessionTime and timestamp are plain longs and overallTimeSpent is a double.
     */
    public Date realmGet$lastAccessDate();
    public void realmSet$lastAccessDate(Date value);
    /**
     * sessionsCount is an int, so it cannot exceed 2147483647, whereas the long lastSessionTime
     * holds far larger numbers.
     */
    public int realmGet$sessionsCount();
    public void realmSet$sessionsCount(int value);
    public long realmGet$lastSessionTime();
    public void realmSet$lastSessionTime(long value);
    public double realmGet$overallTimeSpent();
    public void realmSet$overallTimeSpent(double value);
    /**
     * title, color, colorTheme and picto are all Strings; color is not held as a number, so any
     * parsing of it is done by callers.
     */
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public String realmGet$colorTheme();
    public void realmSet$colorTheme(String value);
    public String realmGet$picto();
    public void realmSet$picto(String value);
    public String realmGet$typeName();
    public void realmSet$typeName(String value);
    /**
     * The four background image properties are independent strings, and setting one of them
     * changes none of the others through anything declared here.
     */
    public String realmGet$backgroundTopImage();
    public void realmSet$backgroundTopImage(String value);
    public String realmGet$backgroundMiddleImage();
    public void realmSet$backgroundMiddleImage(String value);
    public String realmGet$backgroundBottomImage();
    public void realmSet$backgroundBottomImage(String value);
    public String realmGet$backgroundImage();
    public void realmSet$backgroundImage(String value);
    public String realmGet$drawMethod();
    public void realmSet$drawMethod(String value);
    /**
     * locked and visible are separate booleans, so a record can carry any of the four
     * combinations.
     */
    public boolean realmGet$locked();
    public void realmSet$locked(boolean value);
    public boolean realmGet$visible();
    public void realmSet$visible(boolean value);
    /**
     * status, type, position and layout are plain ints, and no range of allowed values is enforced
     * by this interface.
     */
    public int realmGet$status();
    public void realmSet$status(int value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public boolean realmGet$updatesTrainingPath();
    public void realmSet$updatesTrainingPath(boolean value);
    public String realmGet$tutorialFile();
    public void realmSet$tutorialFile(String value);
    public boolean realmGet$helpDisplayed();
    public void realmSet$helpDisplayed(boolean value);
    /**
     * firstSequence and lastSequence are independent flags; nothing here stops both from being
     * true or both false.
     */
    public boolean realmGet$firstSequence();
    public void realmSet$firstSequence(boolean value);
    public boolean realmGet$lastSequence();
    public void realmSet$lastSequence(boolean value);
    public int realmGet$categoriesCount();
    public void realmSet$categoriesCount(int value);
    /**
     * The introduction, completion and three conclusion texts are seven separate strings, each
     * with its own accessor pair.
     */
    public String realmGet$sequenceIntroductionTitle();
    public void realmSet$sequenceIntroductionTitle(String value);
    public String realmGet$sequenceIntroduction();
    public void realmSet$sequenceIntroduction(String value);
    public String realmGet$sequenceCompletionTitle();
    public void realmSet$sequenceCompletionTitle(String value);
    public String realmGet$sequenceCompletion();
    public void realmSet$sequenceCompletion(String value);
    public String realmGet$sequenceConclusionFailure();
    public void realmSet$sequenceConclusionFailure(String value);
    public String realmGet$sequenceConclusionPerfect();
    public void realmSet$sequenceConclusionPerfect(String value);
    public String realmGet$sequenceConclusionSuccess();
    public void realmSet$sequenceConclusionSuccess(String value);
    /**
     * completed, succeeded and tutorialPassed are stored as three booleans rather than as one
     * combined state value.
     */
    public boolean realmGet$completed();
    public void realmSet$completed(boolean value);
    public boolean realmGet$succeeded();
    public void realmSet$succeeded(boolean value);
    public boolean realmGet$tutorialPassed();
    public void realmSet$tutorialPassed(boolean value);
    public int realmGet$position();
    public void realmSet$position(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$itemsImages();
    public void realmSet$itemsImages(String value);
    /**
     * checkedCards, questionsCount, viewedCardsCount and cardsCount are stored ints kept apart
     * from the cards and questions lists, so nothing here recomputes them from those lists.
     */
    public int realmGet$checkedCards();
    public void realmSet$checkedCards(int value);
    public int realmGet$questionsCount();
    public void realmSet$questionsCount(int value);
    public int realmGet$viewedCardsCount();
    public void realmSet$viewedCardsCount(int value);
    public int realmGet$cardsCount();
    public void realmSet$cardsCount(int value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public String realmGet$noRecommandationText();
    public void realmSet$noRecommandationText(String value);
    /**
     * userScore is a double, unlike the int point properties that follow.
     */
    public double realmGet$userScore();
    public void realmSet$userScore(double value);
    public String realmGet$quizMode();
    public void realmSet$quizMode(String value);
    public int realmGet$layout();
    public void realmSet$layout(int value);
    public String realmGet$end();
    public void realmSet$end(String value);
    public String realmGet$previousResult();
    public void realmSet$previousResult(String value);
    /**
     * startPoints, maxPoints, successThreshold and quitThreshold are ints while totalPoints is a
     * long, so a total built from int values can pass 2147483647 without wrapping.
     */
    public int realmGet$startPoints();
    public void realmSet$startPoints(int value);
    public int realmGet$maxPoints();
    public void realmSet$maxPoints(int value);
    public long realmGet$totalPoints();
    public void realmSet$totalPoints(long value);
    public int realmGet$successThreshold();
    public void realmSet$successThreshold(int value);
    public int realmGet$quitThreshold();
    public void realmSet$quitThreshold(int value);
    public String realmGet$profilingImage();
    public void realmSet$profilingImage(String value);
    public String realmGet$profilingResult();
    public void realmSet$profilingResult(String value);
    public String realmGet$targetImage();
    public void realmSet$targetImage(String value);
    public String realmGet$fallingImage();
    public void realmSet$fallingImage(String value);
    public String realmGet$cursorImage();
    public void realmSet$cursorImage(String value);
    public String realmGet$opponentCursorImage();
    public void realmSet$opponentCursorImage(String value);
    /**
     * The three word counters are stored independently; totalWordsCount is not declared as the sum
     * of the correct and wrong counts.
     */
    public int realmGet$totalCorrectWordsCount();
    public void realmSet$totalCorrectWordsCount(int value);
    public int realmGet$totalWrongWordsCount();
    public void realmSet$totalWrongWordsCount(int value);
    public int realmGet$totalWordsCount();
    public void realmSet$totalWordsCount(int value);
    public boolean realmGet$anonymousEnabled();
    public void realmSet$anonymousEnabled(boolean value);
    public String realmGet$scoreUnchangedCaption();
    public void realmSet$scoreUnchangedCaption(String value);
    public String realmGet$scoreIncreasedCaption();
    public void realmSet$scoreIncreasedCaption(String value);
    public String realmGet$scoreDecreasedCaption();
    public void realmSet$scoreDecreasedCaption(String value);
    public int realmGet$generatedStepsPeriod();
    public void realmSet$generatedStepsPeriod(int value);
    /**
     * RealmList properties are to-many links: the getter returns a list of linked objects and the
     * setter takes a whole list of the same element type.
     */
    public RealmList<RealmSequenceProfile> realmGet$sequenceProfiles();
    public void realmSet$sequenceProfiles(RealmList<RealmSequenceProfile> value);
    public RealmList<RealmCard> realmGet$cards();
    public void realmSet$cards(RealmList<RealmCard> value);
    /**
     * profiles links RealmProfile objects directly, apart from sequenceProfiles, which links
     * RealmSequenceProfile objects; notions sits beside sequenceNotions in the same way.
     */
    public RealmList<RealmProfile> realmGet$profiles();
    public void realmSet$profiles(RealmList<RealmProfile> value);
    public RealmList<RealmSequenceNotion> realmGet$sequenceNotions();
    public void realmSet$sequenceNotions(RealmList<RealmSequenceNotion> value);
    public RealmList<RealmNotion> realmGet$notions();
    public void realmSet$notions(RealmList<RealmNotion> value);
    public RealmList<RealmTip> realmGet$tips();
    public void realmSet$tips(RealmList<RealmTip> value);
    public RealmList<RealmRecommendationQuizTheme> realmGet$sequencesThemes();
    public void realmSet$sequencesThemes(RealmList<RealmRecommendationQuizTheme> value);
    public RealmList<RealmSkillAssessmentResult> realmGet$skillResults();
    public void realmSet$skillResults(RealmList<RealmSkillAssessmentResult> value);
    public RealmList<RealmRecommendationQuizResult> realmGet$globalEvaluation();
    public void realmSet$globalEvaluation(RealmList<RealmRecommendationQuizResult> value);
    public RealmList<RealmSequenceSkill> realmGet$sequencesSkills();
    public void realmSet$sequencesSkills(RealmList<RealmSequenceSkill> value);
    public RealmList<RealmSequenceQuizQuestion> realmGet$questions();
    public void realmSet$questions(RealmList<RealmSequenceQuizQuestion> value);
    public RealmList<RealmTrainingGameResult> realmGet$results();
    public void realmSet$results(RealmList<RealmTrainingGameResult> value);
    public RealmList<RealmBadge> realmGet$badges();
    public void realmSet$badges(RealmList<RealmBadge> value);
    /**
     * toolboxCategory and lastDisplayedCard are single links, and lastDisplayedCard shares the
     * RealmCard type of the cards list but is a separate property.
     */
    public RealmToolboxCategory realmGet$toolboxCategory();
    public void realmSet$toolboxCategory(RealmToolboxCategory value);
    public RealmCard realmGet$lastDisplayedCard();
    public void realmSet$lastDisplayedCard(RealmCard value);
    public RealmList<RealmSequenceWordsPoolCategory> realmGet$wordsPoolCategories();
    public void realmSet$wordsPoolCategories(RealmList<RealmSequenceWordsPoolCategory> value);
    public RealmList<RealmSequenceWordsPickerLevel> realmGet$levels();
    public void realmSet$levels(RealmList<RealmSequenceWordsPickerLevel> value);
    /**
     * The launch settings come as parallel Android and iOS string groups, and only the Android
     * group has an application package name.
     */
    public String realmGet$missingApplicationMessage();
    public void realmSet$missingApplicationMessage(String value);
    public String realmGet$androidDownloadURL();
    public void realmSet$androidDownloadURL(String value);
    public String realmGet$androidApplicationPackageName();
    public void realmSet$androidApplicationPackageName(String value);
    public String realmGet$androidApplicationScheme();
    public void realmSet$androidApplicationScheme(String value);
    public String realmGet$androidParameters();
    public void realmSet$androidParameters(String value);
    public String realmGet$androidRequestedApplicationName();
    public void realmSet$androidRequestedApplicationName(String value);
    public String realmGet$iosDownloadURL();
    public void realmSet$iosDownloadURL(String value);
    public String realmGet$iosApplicationScheme();
    public void realmSet$iosApplicationScheme(String value);
    public String realmGet$iosRequestedApplicationName();
    public void realmSet$iosRequestedApplicationName(String value);
    public String realmGet$iosParameters();
    public void realmSet$iosParameters(String value);
    /**
     * correctionEnabled, showsDetailedResult, globalEvaluationEnabled and ignoresEmptyProfiles are
     * plain booleans, separate from the globalEvaluation list of results.
     */
    public boolean realmGet$correctionEnabled();
    public void realmSet$correctionEnabled(boolean value);
    public boolean realmGet$showsDetailedResult();
    public void realmSet$showsDetailedResult(boolean value);
    public boolean realmGet$globalEvaluationEnabled();
    public void realmSet$globalEvaluationEnabled(boolean value);
    public boolean realmGet$ignoresEmptyProfiles();
    public void realmSet$ignoresEmptyProfiles(boolean value);
    /**
     * unlockConditions and triggeredUnlockConditions share the RealmUnlockCondition element type
     * but are two distinct lists.
     */
    public RealmList<RealmUnlockCondition> realmGet$unlockConditions();
    public void realmSet$unlockConditions(RealmList<RealmUnlockCondition> value);
    public RealmList<RealmUnlockCondition> realmGet$triggeredUnlockConditions();
    public void realmSet$triggeredUnlockConditions(RealmList<RealmUnlockCondition> value);
    public boolean realmGet$liveEnabled();
    public void realmSet$liveEnabled(boolean value);
    /**
     * coaching is a single link to a RealmCoaching object, read and replaced like step.
     */
    public RealmCoaching realmGet$coaching();
    public void realmSet$coaching(RealmCoaching value);
    /**
     * The scramble, sushi and gap-fill lists each link a different element type, so their contents
     * cannot be swapped between them.
     */
    public RealmList<RealmSequenceScrambleGameSentence> realmGet$scrambleGameSentences();
    public void realmSet$scrambleGameSentences(RealmList<RealmSequenceScrambleGameSentence> value);
    public RealmList<RealmSequenceSushiGameCategory> realmGet$sushiGameCategories();
    public void realmSet$sushiGameCategories(RealmList<RealmSequenceSushiGameCategory> value);
    public RealmList<RealmSequenceGapFillSentence> realmGet$sentences();
    public void realmSet$sentences(RealmList<RealmSequenceGapFillSentence> value);
    /**
     * The last three flags are plain booleans, each with its getter directly before its setter
     * like every other property.
     */
    public boolean realmGet$multipleLaunchesEnabled();
    public void realmSet$multipleLaunchesEnabled(boolean value);
    public boolean realmGet$showNavigationBar();
    public void realmSet$showNavigationBar(boolean value);
    public boolean realmGet$showToolbar();
    public void realmSet$showToolbar(boolean value);
}
