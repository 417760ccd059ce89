/*
 * The questions for one key are loaded, and a single index into them is kept. Each move or check
 * republishes a TestActivityData through changeNotifier, which the screen observes. The questions
 * are mutable objects shared with TestAdapter, so each count is computed on every read rather than
 * stored. initTestViewModel must run first, because with an empty list coerceIn(0, -1) throws.
 */
package selleria.math.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import selleria.common.DBHelper
import selleria.math.model.Question
import selleria.math.model.TestActivityData

/**
 * Questions of one category (practice) or test file (test mode), and the one shown. The counts
 * follow TestResultAdapter's icons: iok, ing, ianswer and ina.
 */
class TestViewModel : ViewModel() {
    val changeNotifier = MutableLiveData<TestActivityData>()
    var mQuestions = listOf<Question>()
    private var key = ""
    private var index = 0

    /**
     * With two questions, where the first is chosen right and checked and the second is untouched,
     * the counts are c 1, w 0, a 0 and na 1, and result gives "1/2".
     */
    val cNumber get() = mQuestions.count { it.isAnswer && it.actualResult == it.result }
    val wNumber get() = mQuestions.count { it.isAnswer && it.actualResult >= 0 && it.actualResult != it.result }
    /**
     * A question that is chosen but not yet checked counts as answered, neither right nor wrong.
     */
    val aNumber get() = mQuestions.count { !it.isAnswer && it.actualResult >= 0 }
    val naNumber get() = mQuestions.count { it.actualResult < 0 && !(it.isAnswer && it.actualResult == it.result) }
    val result get() = "$cNumber/${mQuestions.size}"

    fun initTestViewModel(key: String) {
        this.key = key
        mQuestions = DBHelper.getQuestionByCategory(key)
        updateIndex(0)
    }

    fun onClickNext() = updateIndex(index + 1)

    fun onClickBack() = updateIndex(index - 1)

    fun updateIndex(i: Int) {
        // Clamping makes Back on the first question and Next on the last stay put; index 1 of 2
        // plus one stays 1.
        index = i.coerceIn(0, mQuestions.size - 1)
        // The label is one-based, so index 0 of 2 shows "1/2". The two flags enable Back and Next.
        changeNotifier.value = TestActivityData(mQuestions[index], "${index + 1}/${mQuestions.size}",
            index > 0, index < mQuestions.size - 1)
    }

    fun onClickCheck() {
        mQuestions[index].isAnswer = true
        // The same question is published again so the screen redraws it as checked.
        updateIndex(index)
    }

    /** Checks every question, then keeps the best score of the test file. */
    fun submitResult() {
        mQuestions.forEach { it.isAnswer = true }
        // cNumber is read after every question has been checked, so right choices that were never
        // checked count too.
        DBHelper.updateTestResult(cNumber, key)
    }
}
