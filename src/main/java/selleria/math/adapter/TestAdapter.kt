/*
 * One Question is shown as a list: row 0 is the text, then an optional picture row, one row per
 * answer and, after the check, an explanation row. Taps write the choice into the shared Question
 * and redraw every row, so TestViewModel's counts see it at once. A caller that replaces mQuestion
 * must notify the adapter.
 */
package selleria.math.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.net.URL

import selleria.common.DBHelper
import selleria.math.R
import selleria.math.model.Question

/**
 * Rows of one question: its text, its picture when it has one, the four answers and, once the
 * question is checked, the explanation. An answer tapped before the check is the chosen one.
 */
class TestAdapter(var mQuestion: Question) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the position of the first answer row: 1 without a picture, and 2 when the picture
     * takes row 1. With "Shapes.png" and four answers the rows are question, picture, then answers
     * at positions 2 to 5.
     */
    private val firstAnswer get() = if (mQuestion.image.isEmpty()) 1 else 2

    /**
     * Only row 1, and only when a picture exists, is IMAGE; every other row uses the text layout.
     */
    override fun getItemViewType(position: Int) = if (position == 1 && firstAnswer == 2) IMAGE else TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == IMAGE) R.layout.item_question_image else R.layout.item_question_text
        val itemView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // An anonymous holder is enough because binding reads itemView directly.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // For answer rows this is the answer index; without a picture, position 3 gives answer 2.
        // For row 0 it is negative and is not used.
        val answer = position - firstAnswer
        if (getItemViewType(position) == IMAGE) {
            loadImage(viewHolder.itemView as ImageView, DBHelper.getURL(mQuestion.image))
            return
        }
        val textView = viewHolder.itemView as TextView
        // Holders are recycled, so an earlier binding's colour and click listener are cleared
        // before this row sets its own.
        textView.setBackgroundColor(Color.TRANSPARENT)
        textView.setOnClickListener(null)
        textView.isClickable = false
        when {
            position == 0 -> textView.text = mQuestion.question
            // A row past the last answer exists only after the check, when getItemCount adds one,
            // and that row is the explanation.
            answer < mQuestion.answer.size -> {
                textView.text = mQuestion.answer[answer]
                textView.setBackgroundColor(answerColor(answer))
                textView.setOnClickListener {
                    // After the check a tap changes nothing; before it, the latest tap replaces
                    // the choice.
                    if (!mQuestion.isAnswer) {
                        mQuestion.actualResult = answer
                        // Every row is redrawn because the previous choice's colour must be
                        // cleared as well.
                        notifyDataSetChanged()
                    }
                }
            }
            else -> textView.text = mQuestion.explain
        }
    }

    override fun getItemCount(): Int {
        // With a picture, four answers and a checked question this gives 2 + 4 + 1 = 7 rows;
        // unchecked, it gives 6.
        return firstAnswer + mQuestion.answer.size + if (mQuestion.isAnswer) 1 else 0
    }

    // Before the check only the chosen answer is marked; after it the right one and a wrong choice
    private fun answerColor(answer: Int) = when {
        // The right answer takes RIGHT even when it was chosen, so a correct choice never shows
        // WRONG.
        mQuestion.isAnswer && answer == mQuestion.result -> RIGHT
        mQuestion.isAnswer && answer == mQuestion.actualResult -> WRONG
        answer == mQuestion.actualResult -> CHOSEN
        else -> Color.TRANSPARENT
    }

    // Downloaded off the main thread; the picture stays hidden unless it arrives
    private fun loadImage(imageView: ImageView, url: String) {
        // The view is hidden at the start of each image bind, so it stays hidden until a download
        // succeeds.
        imageView.visibility = View.GONE
        Thread {
            val bitmap = try {
                // use closes the stream, and decodeStream gives null for data it cannot decode,
                // which then counts as a failed download.
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                // A bad address ends here too. "none.png" gets "" from DBHelper.getURL, URL("")
                // throws, and the picture stays hidden.
                null
            }
            // post brings the update back to the main thread before the view is touched.
            if (bitmap != null) imageView.post {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
            }
        }.start()
    }

    companion object {
        private const val TEXT = 0
        private const val IMAGE = 1
        private val RIGHT = Color.rgb(165, 214, 167)
        private val WRONG = Color.rgb(239, 154, 154)
        private val CHOSEN = Color.rgb(144, 202, 249)
    }
}
