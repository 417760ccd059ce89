/*
 * The app is walked as a user would walk it, from home through the category list into questions,
 * covering practice answering and review and the timed test's submit, leave and timeout paths.
 * Robolectric records started intents instead of opening them, so each screen is built from the
 * intent the previous one started. Dialogs are read through the most recently shown one.
 */
package selleria.math

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import selleria.common.DBHelper
import selleria.math.Launcher.Companion.idle
import selleria.math.Launcher.Companion.launch
import selleria.math.Launcher.Companion.tapRow
import selleria.math.model.IntentData
import selleria.math.view.MainActivity
import selleria.math.view.TestActivity

// The way a person goes: home, Play (past the ad), the category list, then a row of it
private fun openList(home: Activity): ActivityController<MainActivity> {
    // Without a purchase, the idle is needed before MainActivity's intent appears.
    home.tap(R.id.buttonPlay)
    idle()
    // nextStartedActivity takes the intent off the queue, so each call sees the next start.
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup()
}

private fun openTest(list: MainActivity, row: Int): ActivityController<TestActivity> {
    tapRow(list.findViewById(R.id.rvCategories), row)
    return Robolectric.buildActivity(TestActivity::class.java, shadowOf(list).nextStartedActivity).setup()
}

private fun row(list: RecyclerView, position: Int): View {
    idle()
    // The same idle comes before the lookup, so the row's holder exists.
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/**
 * This always reads the dialog opened last, so each call follows whichever dialog is now on top.
 */
private fun dialog() = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content)

@RunWith(RobolectricTestRunner::class)
class CategoryListTest {
    @Test
    fun listsTheGradesCategoriesAndOpensOne() {
        val home = launch().get()
        // Grade 2 is picked on home before listing, so the list shows its categories.
        home.tap(R.id.btGrade2)
        val controller = openList(home)
        val main = controller.get()
        val list = main.findViewById<RecyclerView>(R.id.rvCategories)
        val secondRow = { row(list, 1).let { it.text(R.id.textViewCategory) + " " + it.text(R.id.textViewDescription) } }
        assertEquals("Subtraction 2", secondRow())
        tapRow(list, 1)
        // The tapped row's category and file name reach TestActivity as IntentData.
        val data = shadowOf(main).nextStartedActivity.getParcelableExtra<IntentData>("intentData")!!
        assertEquals("Subtraction subtraction", "${data.category} ${data.filename}")

        home.tap(R.id.buttonSegment2)
        // The mode is switched and a best score stored, and only pause and resume make the list
        // reload to read "Test 2 1/2".
        DBHelper.updateTestResult(1, "test2")
        controller.pause().resume()
        assertEquals("Test 2 1/2", secondRow())
        main.tap(R.id.buttonClose)
        assertTrue(main.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class PracticeTest {
    private fun swipe(view: View, fromX: Float, toX: Float) {
        // Down, move and up are sent 50 ms apart at y = 10. From 300 to 0 is a left swipe, and the
        // reverse is a right swipe.
        for ((time, action, x) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, fromX),
                Triple(50L, MotionEvent.ACTION_MOVE, (fromX + toX) / 2), Triple(100L, MotionEvent.ACTION_UP, toX))) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 10f, 0))
        }
    }

    @Test
    fun answerCheckMoveAndReviewTheQuestions() {
        val test = openTest(openList(launch().get()).get(), 1).get()
        val questions = test.findViewById<RecyclerView>(R.id.rvQuestion)
        val number = test.findViewById<TextView>(R.id.numberButton)
        assertEquals("7 - 3 = ?", (row(questions, 0) as TextView).text)
        assertEquals("1/2" to false, number.text to test.findViewById<View>(R.id.backButton).isEnabled)
        // There is no picture, so row 2 is answer index 1. Checking then adds the explanation as
        // row 5.
        row(questions, 2).performClick()
        test.tap(R.id.checkButton)
        assertEquals("7 - 3 = 4", (row(questions, 5) as TextView).text)

        // The left swipe moves on to question 2, which is the last one, so Next is disabled.
        swipe(questions, 300f, 0f)
        assertEquals("2/2" to false, number.text to test.findViewById<View>(R.id.nextButton).isEnabled)
        // Next on the last question leaves it there.
        test.tap(R.id.nextButton)
        assertEquals("13 - 5 = ?", (row(questions, 0) as TextView).text)
        // Row 1 is the first answer, chosen but not checked, so there is no explanation row: 1 + 4
        // = 5.
        row(questions, 1).performClick()
        assertEquals(5, questions.adapter!!.itemCount)

        // The number button opens the result dialog: 1 right of 2 and 1 chosen but unchecked. The
        // wrong and unanswered rows are hidden because their counts are 0.
        test.tap(R.id.numberButton)
        assertEquals(listOf("1/2", "1", "1"), listOf(R.id.textViewTitle, R.id.textViewOK, R.id.textViewAnswer).map { dialog().text(it) })
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.ctNG, R.id.ctNA).map { dialog().findViewById<View>(it).visibility })
        // Tapping the first result row jumps back to question 1.
        tapRow(dialog().findViewById(R.id.rvTestResult), 0)
        assertEquals("1/2", number.text)
        // A right swipe on the first question, followed by Back, leaves it at 1/2.
        swipe(questions, 0f, 300f)
        test.tap(R.id.backButton)
        assertEquals("1/2", number.text)
    }
}

@RunWith(RobolectricTestRunner::class)
class TimedTest {
    @Test
    fun timedTestIsSubmittedOnceAskedOrTimedOut() {
        val home = launch().get()
        home.tap(R.id.buttonSegment2)
        val main = openList(home).get()
        val test = openTest(main, 1).get()
        val timer = test.findViewById<TextView>(R.id.textViewTimer)
        // The timer shows 59:59 at once and then drops one second for each idled second.
        assertEquals("59:59", timer.text)
        idle(1000)
        assertEquals("59:58", timer.text)
        // Row 3 is answer index 2. In test mode Check asks about submitting before anything is
        // checked.
        row(test.findViewById(R.id.rvQuestion), 3).performClick()
        test.tap(R.id.checkButton)
        assertEquals(test.getString(R.string.str_notify_message1), dialog().text(R.id.tvNotifyMessage))
        // Yes submits: the result shows 1/2, the best score is stored and Check is disabled.
        dialog().findViewById<View>(R.id.btYes).performClick()
        assertEquals("1/2", dialog().text(R.id.textViewTitle))
        assertEquals("Test 2 1/2", DBHelper.getCategory()[1].let { "${it.category} ${it.description}" })
        assertFalse(test.findViewById<View>(R.id.checkButton).isEnabled)
        // After the submit, Back finishes the screen only once the looper runs.
        test.onBackPressed()
        assertFalse(test.isFinishing)
        idle()
        assertTrue(test.isFinishing)

        // A test left unsubmitted: Back asks, Yes leaves, and the screen is then destroyed.
        val left = openTest(main, 1)
        left.get().onBackPressed()
        idle()
        dialog().findViewById<View>(R.id.btYes).performClick()
        left.pause().stop().destroy()
        // A fresh test of the same file gets the second message on Back, and No keeps it open.
        val again = openTest(main, 1).get()
        again.onBackPressed()
        idle()
        assertEquals(test.getString(R.string.str_notify_message2), dialog().text(R.id.tvNotifyMessage))
        dialog().findViewById<View>(R.id.btNo).performClick()
        val shown = ShadowDialog.getShownDialogs().size
        // A full hour of idling runs the time out: one more dialog appears, the timer reads 00:00
        // and the result is 0/2. The stored best stays 1/2 because a lower score does not replace
        // it, and the screen stays open.
        idle(60 * 60 * 1000)
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        assertEquals("00:00", again.findViewById<TextView>(R.id.textViewTimer).text)
        assertEquals("0/2", dialog().text(R.id.textViewTitle))
        assertEquals("1/2", DBHelper.getCategory()[1].description)
        assertFalse(again.isFinishing)
    }
}
