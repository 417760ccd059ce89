package selleria.math.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView

import selleria.math.R
import selleria.math.adapter.TestResultAdapter

/**
 * Rows whose count is zero are hidden rather than shown as 0.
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
    // Tapping a listed question closes the popup and jumps to that question.
    resultList.adapter = TestResultAdapter(mViewModel.mQuestions, {
        resultDialog.dismiss()
        mViewModel.updateIndex(it)
    })
    resultList.layoutManager = LinearLayoutManager(this)
    resultDialog.show()
}

fun TestActivity.showNotifyDialog(type: Int) {
    val notifyDialog = Dialog(this)
    notifyDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    notifyDialog.setContentView(R.layout.notify_dialog)
    // type indexes this array: 0 confirms submitting, 1 confirms leaving. Any other value throws.
    val mStrMessage = arrayOf(R.string.str_notify_message1, R.string.str_notify_message2)
    notifyDialog.findViewById<TextView>(R.id.tvNotifyMessage).text = getString(mStrMessage[type])
    notifyDialog.findViewById<Button>(R.id.btYes).setOnClickListener {
        if (type == 0) {
            // Cancelling stops onFinish from submitting again and opening a second result popup.
            mTimer.cancel()
            mViewModel.submitResult()
            notifyDialog.dismiss()
            showResultPopup()
            val checkButton = findViewById<Button>(R.id.checkButton)
            // Disabled so a submitted test can't be submitted again.
            checkButton.isEnabled = false
        } else {
            notifyDialog.dismiss()
            // finish() closes the screen directly instead of going through onBackPressed again.
            finish()
        }
    }
    notifyDialog.findViewById<Button>(R.id.btNo).setOnClickListener {
        notifyDialog.dismiss()
    }
    notifyDialog.show()
}
