/*
 * Shows a quiz one question at a time in a RecyclerView and hands navigation, answer checking and
 * scoring to TestViewModel. The view model publishes TestActivityData through changeNotifier, and
 * changeObserver copies the question into the adapter and updates the question label and the
 * back/next buttons. UserData.isSegmentMode selects between two flows. One is a timed test loaded
 * by file name, whose Submit button asks for confirmation, submits and then shows the result
 * dialog. The other is loaded by category, and its Check button asks the view model to check the
 * answer right away. Leaving the screen may first show an interstitial ad, and in segment mode it
 * may ask for confirmation.
 */
package selleria.math.view

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import selleria.common.Admob
import selleria.common.OnSwipeTouchListener
import selleria.common.UserData
import selleria.common.Utility
import selleria.math.R
import selleria.math.adapter.TestAdapter
import selleria.math.adapter.TestResultAdapter
import selleria.math.model.IntentData
import selleria.math.model.Question
import selleria.math.model.TestActivityData
import selleria.math.viewmodel.TestViewModel

class TestActivity : AppCompatActivity(), View.OnClickListener {
    val LOG_TAG = "SelleRia\u00A0-\u00A0TestActivity"
    lateinit var intentData: IntentData
    /**
     * Resolved on first access, which is in onCreate; ViewModelProviders scopes the instance to
     * this activity, so the same TestViewModel is returned on every access.
     */
    val mViewModel: TestViewModel by lazy {
        ViewModelProviders.of(this).get(TestViewModel::class.java)
    }
    lateinit var mAdapter: TestAdapter
    lateinit var rvQuestion: RecyclerView
    /**
     * Assigned only in segment mode. It is read only on paths that require segment mode, through
     * showNotifyDialog(0), and in onDestroy once it is assigned.
     */
    lateinit var mTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_test)

        rvQuestion = findViewById(R.id.rvQuestion)
        // changeObserver replaces mQuestion on every update the view model publishes.
        mAdapter = TestAdapter(Question(1, "", "", arrayOf(""), "", 0, "", "", 0, -1, false))
        rvQuestion.adapter = mAdapter
        rvQuestion.layoutManager = LinearLayoutManager(this)

        findViewById<View>(R.id.backButton).setOnClickListener(this)
        findViewById<View>(R.id.nextButton).setOnClickListener(this)
        findViewById<View>(R.id.checkButton).setOnClickListener(this)
        findViewById<View>(R.id.numberButton).setOnClickListener(this)

        // The launching intent must carry an IntentData under the key "intentData", because both
        // mode branches and the title read it.
        intentData = intent.getParcelableExtra("intentData")
        Log.d(LOG_TAG, "onCreate - intentData - category: " + intentData.category + " - filename: " + intentData.filename)
        // Bound to this activity as lifecycle owner, so updates reach changeObserver only while
        // the screen is active.
        mViewModel.changeNotifier.observe(this, changeObserver)
        // Segment mode loads questions by file name and starts a countdown, and the other mode
        // loads them by category and hides the timer.
        if (UserData.isSegmentMode) {
            mViewModel.initTestViewModel(intentData.filename)
            val checkButton = findViewById<Button>(R.id.checkButton)
            checkButton.text = "Submit"
            val tvTimer = findViewById<TextView>(R.id.textViewTimer)
            tvTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_black_24dp, 0, 0, 0)
            // One hour test; the result is submitted automatically when time runs out
            mTimer = object : CountDownTimer((60 * 60 * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.textViewTimer).text = Utility.timeString(millisUntilFinished)
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.textViewTimer).text = Utility.timeString(0)
                    mViewModel.submitResult()
                    showResultPopup()
                    // Disabling the button stops the Submit confirmation, which would submit a
                    // second time, from opening after time is up.
                    findViewById<Button>(R.id.checkButton).isEnabled = false
                }
            }.start()
        } else {
            mViewModel.initTestViewModel(intentData.category)
            val checkButton = findViewById<Button>(R.id.checkButton)
            checkButton.text = "Check"
            val tvTimer = findViewById<TextView>(R.id.textViewTimer)
            tvTimer.visibility = View.GONE
        }
        val title = findViewById<TextView>(R.id.title)
        title.text = intentData.category
        // The RecyclerView handles touches over its own area, so it gets its own swipe listener in
        // addition to the one on the root layout.
        initSwipe()
        initSwipeRecycle()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A timer left running would submit and show its popup after the screen is gone
        if (::mTimer.isInitialized) mTimer.cancel()
    }

    /**
     * A left swipe moves to the next question and a right swipe moves back, matching the next and
     * back buttons.
     */
    private fun initSwipe() {
        val testLayout = findViewById<View>(R.id.testActivity)
        testLayout.setOnTouchListener(object : OnSwipeTouchListener(this@TestActivity) {
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                Log.d(LOG_TAG, "onSwipeLeft")
                mViewModel.onClickNext()
            }

            override fun onSwipeRight() {
                super.onSwipeRight()
                Log.d(LOG_TAG, "onSwipeRight")
                mViewModel.onClickBack()
            }
        })
    }

    private fun initSwipeRecycle() {
        rvQuestion.setOnTouchListener(object : OnSwipeTouchListener(this@TestActivity) {
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                Log.d(LOG_TAG, "onSwipeLeft")
                mViewModel.onClickNext()
            }

            override fun onSwipeRight() {
                super.onSwipeRight()
                Log.d(LOG_TAG, "onSwipeRight")
                mViewModel.onClickBack()
            }
        })
    }

    /**
     * A tap on the question number opens the result popup with the view model's current counts,
     * even in the middle of a test.
     */
    override fun onClick(v: View?) {
        println("onClick + ${v}?.id")
        when (v?.id) {
            R.id.backButton -> {
                mViewModel.onClickBack()
            }
            R.id.nextButton -> {
                mViewModel.onClickNext()
            }
            R.id.checkButton -> {
                checkButton()
            }
            R.id.numberButton -> {
                showResultPopup()
            }
        }
    }

    /**
     * Every update re-renders the question from the top and sets the enabled state of back and
     * next from the flags the view model computed, so this class keeps no navigation state itself.
     * The data must not be null because it is asserted with !!.
     */
    private val changeObserver = object : Observer<TestActivityData> {
        override fun onChanged(data: TestActivityData?) {
            Log.d(LOG_TAG, "changeObserver + $data")
            mAdapter.mQuestion = data!!.question
            mAdapter.notifyDataSetChanged()
            rvQuestion.scrollToPosition(0)

            val numberButton = findViewById<Button>(R.id.numberButton)
            numberButton.text = data.questionID

            val backButton = findViewById<View>(R.id.backButton)
            backButton.isEnabled = data.isBackButton

            val nextButton = findViewById<View>(R.id.nextButton)
            nextButton.isEnabled = data.isNextButton
        }
    }

    /**
     * In segment mode, submitting goes through a confirmation dialog of type 0, and in the other
     * mode the current answer is checked straight away.
     */
    private fun checkButton() {
        if (UserData.isSegmentMode) {
            showNotifyDialog(0)
        } else {
            mViewModel.onClickCheck()
        }
    }

    /**
     * When an ad is loaded, leaving is deferred: onBack runs from Admob.onComplete after the ad is
     * done, and otherwise it runs at once.
     */
    override fun onBackPressed() {
        if (Admob.mInterstitialAd.isLoaded) {
            Log.d(LOG_TAG, "The interstitial loaded.")
            Admob.mInterstitialAd.show()
            Admob.onComplete = { onBack() }
        } else {
            Log.d(LOG_TAG, "The interstitial wasn't loaded yet.")
            onBack()
        }
    }

    /**
     * The screen asks before leaving only in segment mode while the first question's isAnswer is
     * false, and in every other case it takes the normal back behaviour.
     */
    private fun onBack() {
        if (!mViewModel.mQuestions[0].isAnswer && UserData.isSegmentMode) {
            showNotifyDialog(1)
        } else {
            super.onBackPressed()
        }
    }
}

/**
 * Builds the result dialog from the view model's four counters, and each counter's row is hidden
 * when its value is zero. For example, with cNumber 3 and wNumber 0, the OK row shows "3" and the
 * NG row is gone. OK closes the dialog and refreshes the adapter, and tapping an entry in the
 * result list closes the dialog and jumps to that question through updateIndex.
 */
fun TestActivity.showResultPopup() {
    val resultDialog = Dialog(this)
    resultDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    resultDialog.setContentView(R.layout.test_result_dialog)
    resultDialog.findViewById<TextView>(R.id.textViewTitle).text = mViewModel.result
    if (mViewModel.cNumber == 0) {
        resultDialog.findViewById<ConstraintLayout>(R.id.ctOK).visibility = View.GONE
    } else {
        resultDialog.findViewById<TextView>(R.id.textViewOK).text = mViewModel.cNumber.toString()
    }
    if (mViewModel.wNumber == 0) {
        resultDialog.findViewById<ConstraintLayout>(R.id.ctNG).visibility = View.GONE
    } else {
        resultDialog.findViewById<TextView>(R.id.textViewNG).text = mViewModel.wNumber.toString()
    }
    if (mViewModel.aNumber == 0) {
        resultDialog.findViewById<ConstraintLayout>(R.id.ctAnswer).visibility = View.GONE
    } else {
        resultDialog.findViewById<TextView>(R.id.textViewAnswer).text = mViewModel.aNumber.toString()
    }
    if (mViewModel.naNumber == 0) {
        resultDialog.findViewById<ConstraintLayout>(R.id.ctNA).visibility = View.GONE
    } else {
        resultDialog.findViewById<TextView>(R.id.textViewNA).text = mViewModel.naNumber.toString()
    }
    resultDialog.findViewById<Button>(R.id.okButton).setOnClickListener {
        resultDialog.dismiss()
        mAdapter.notifyDataSetChanged()
    }
    val resultList = resultDialog.findViewById<RecyclerView>(R.id.rvTestResult)!!
    // The adapter passes the clicked entry's value as it, and updateIndex moves the view model to
    // that question, which in turn triggers changeObserver.
    resultList.adapter = TestResultAdapter(mViewModel.mQuestions, {
        resultDialog.dismiss()
        mViewModel.updateIndex(it)
    })
    resultList.layoutManager = LinearLayoutManager(this)
    resultDialog.show()
}

/**
 * type indexes mStrMessage, so it must be 0 or 1. Type 0 confirms a submission and type 1 confirms
 * leaving the screen.
 */
fun TestActivity.showNotifyDialog(type: Int) {
    val notifyDialog = Dialog(this)
    notifyDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    notifyDialog.setContentView(R.layout.notify_dialog)
    val mStrMessage = arrayOf(R.string.str_notify_message1, R.string.str_notify_message2)
    notifyDialog.findViewById<TextView>(R.id.tvNotifyMessage).text = getString(mStrMessage[type])
    notifyDialog.findViewById<Button>(R.id.btYes).setOnClickListener {
        if (type == 0) {
            // Cancelling the timer first keeps onFinish from submitting and opening the result
            // popup again later.
            mTimer.cancel()
            mViewModel.submitResult()
            notifyDialog.dismiss()
            showResultPopup()
            val checkButton = findViewById<Button>(R.id.checkButton)
            checkButton.isEnabled = false
        } else {
            notifyDialog.dismiss()
            // finish() closes the screen directly, without calling onBackPressed again.
            finish()
        }
    }
    // Declining only closes the dialog, so the test goes on and the timer keeps running.
    notifyDialog.findViewById<Button>(R.id.btNo).setOnClickListener {
        notifyDialog.dismiss()
    }
    notifyDialog.show()
}
