/*
 * Keeps one quiz run's state: the current question, its answers, the picked answer and the score.
 * Questions come from Realm in ascending id order, so getQuestion with the last shown id yields
 * the next one, and getAnswers loads its options. The view model expects setCurrentQuestion once
 * per shown question and raiseCorrect once per correct pick, because getResult divides the correct
 * count by the question count. Wrong answers gathered through addToResult follow the percentage.
 */
package hu.evtetix.elsosegely.modules.tesztek.models

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.core.MyApplication
import io.realm.RealmResults

class TesztViewModel : ViewModel() {

    /**
     * Each setCurrentQuestion creates a new LiveData here, so observers of an earlier instance get
     * no further updates.
     */
    private var currentQuestion: MutableLiveData<Long>? = null
    private var questionNoLivedata: MutableLiveData<Int>? = null
    private var answers: MutableLiveData<RealmResults<TesztValasz>>? = null
    private var selectedAnswer: MutableLiveData<TesztValasz>? = null
    private var correctLiveData: MutableLiveData<Int>? = null
    private var result: MutableLiveData<String>? = null
    /**
     * questionNo and correct are plain copies of their LiveData counters, and getResult reads
     * these copies.
     */
    private var questionNo = 0
    private var correct = 0
    private var question: MutableLiveData<TesztKerdes>? = null
    private var settings: MutableLiveData<Setting>? = null
    private var goodAnswer: String = ""

    fun getCorrect(): LiveData<Int>? {
        return correctLiveData
    }


    fun raiseCorrect() {
        if (correctLiveData == null) {
            correctLiveData =  MutableLiveData()
            correctLiveData!!.value = 0
        }
        // Reads the stored count before incrementing, which keeps the field and the LiveData in
        // step.
        correct = correctLiveData!!.value!!
        correct += 1
        correctLiveData!!.value = correct
    }

    fun getQuestionNo() : Int {
        return questionNo
    }

    fun getCurrentQuestionId(): LiveData<Long>? {
        return currentQuestion
    }

    fun setCurrentQuestion(question_id: Long) {
        currentQuestion = MutableLiveData()
        currentQuestion!!.value = question_id

        // This counts calls, not distinct ids, so setting the same id twice counts as two
        // questions.
        if (questionNoLivedata == null) {
            questionNoLivedata = MutableLiveData()
            questionNoLivedata!!.value = 0
        }
        questionNo = questionNoLivedata!!.value!!
        questionNo += 1
        questionNoLivedata!!.value = questionNo
    }

    /**
     * With null, returns the lowest-id question; otherwise it returns the first question with a
     * greater id, or null after the last one.
     */
    fun getQuestion(last_question: Long?): LiveData<TesztKerdes>? {
        question = MutableLiveData()
        val realm = MyApplication.realm
        val query = realm.where(TesztKerdes::class.java)
            .sort("id")
        if (last_question != null) {
            query.greaterThan("id", last_question)
        }
        question!!.value = query.findFirst()
        return question
    }

    fun getAnswers(question_id: Long): LiveData<RealmResults<TesztValasz>>? {
        answers = MutableLiveData()
        val realm = MyApplication.realm
        // Only the given question's options, sorted by id so their display order stays the same
        // between calls.
        val query = realm.where(TesztValasz::class.java).equalTo("question",question_id).sort("id")
        answers!!.value = query.findAll()
        return answers
    }

    fun setSelectedAnswer(selected: TesztValasz?) {
        if (selectedAnswer == null) {
            selectedAnswer = MutableLiveData()
        }
        selectedAnswer!!.value = selected
    }

    fun getSelectedAnswer(): LiveData<TesztValasz>? {
        if (selectedAnswer == null) {
            selectedAnswer = MutableLiveData()
            selectedAnswer!!.value = null
        }
        return selectedAnswer
    }

    fun getSettings(): LiveData<Setting>? {
        settings = MutableLiveData()
        val realm = MyApplication.realm
        val query = realm.where(Setting::class.java)
        settings!!.value = query.findFirst()
        return settings
    }

    fun addToResult(wrongans: String) {
        if (result == null) {
            result =  MutableLiveData()
            result!!.value = ""
        }
        // Plain concatenation, so any separator between wrong answers must come inside wrongans.
        result!!.value = result!!.value + wrongans
    }

    fun getResult(context: Context): LiveData<String> {
        if (result == null) {
            result =  MutableLiveData()
            result!!.value = ""
        }
        // Prepends the score percentage to the collected wrong answers, in a new LiveData, so
        // that a later call does not add it again
        val scored = MutableLiveData<String>()
        // Example: 3 correct out of 4 questions passes 75.0 to the format string; with no
        // questions counted, 0/0 gives NaN.
        scored.value = StringBuilder()
            .append(
                String.format(
                    context.getString(R.string.tesztek_result), ((correct.toFloat() / questionNo.toFloat()) * 100)
                )
            ).append(result!!.value).toString()
        return scored
    }

    fun setGoodAnswer(good: String) {
        goodAnswer = good
    }

    fun getGoodAnswer(): String {
        return goodAnswer
    }

}
