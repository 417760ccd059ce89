/*
 * Shows one row per Question in a RecyclerView, labelled by its one-based position and given an
 * icon chosen from the question's isAnswer flag and how actualResult compares with result.
 * ViewHolder looks up each row's views once after inflating item_test_result. Clicking a row hands
 * its position to the constructor's listener. The list is read on each bind, so changes to a
 * question show only after the row is bound again.
 */
package selleria.math.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import selleria.math.R
import selleria.math.model.Question

class TestResultAdapter(val mQuestionList : List<Question>, val listener: (Int) -> Unit) : RecyclerView.Adapter<TestResultAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_test_result, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Position 0 shows as "Questions 1".
        viewHolder.title?.text = "Questions ${position+1}"

        viewHolder.image?.setImageResource(getResourceID(position))

        // The listener receives the position captured at this bind.
        viewHolder.itemView.setOnClickListener {
            listener(position)
        }
    }

    override fun getItemCount(): Int {
        return mQuestionList.size
    }

    // Chooses the icon for a question from its answer state and the chosen result
    private fun getResourceID(position: Int): Int
    {
        var resourceID = R.drawable.ina

        // Equality is tested before sign, so a negative actualResult equal to result still gives
        // iok. With isAnswer true: result 2 and actualResult 2 gives iok, 1 gives ing, -1 gives
        // ina. With isAnswer false: -1 gives ina, 0 gives ianswer.
        if(mQuestionList[position].isAnswer) {
            if (mQuestionList[position].actualResult == mQuestionList[position].result) {
                resourceID = R.drawable.iok
            } else if (mQuestionList[position].actualResult < 0) {
                resourceID = R.drawable.ina
            } else {
                resourceID = R.drawable.ing
            }
        } else {
            if(mQuestionList[position].actualResult < 0) {
                resourceID = R.drawable.ina
            } else {
                resourceID = R.drawable.ianswer
            }
        }

        return resourceID
    }

    /**
     * Both views are nullable and set with safe calls; a missing id leaves that row without its
     * title or icon.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image : ImageView? = null
        var title : TextView? = null
        init {
            image = itemView.findViewById(R.id.imageViewTestItem)
            title = itemView.findViewById(R.id.textViewTestItem)
        }
    }
}
