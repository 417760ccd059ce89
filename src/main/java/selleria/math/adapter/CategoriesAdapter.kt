/*
 * A category list is bound to rows, and each tap hands the tapped Category to the listener.
 * mCategory is a var, but the adapter never notifies itself, so a caller that replaces the list
 * must call a notify method.
 */
package selleria.math.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import selleria.math.R
import selleria.math.model.Category

/**
 * One row a category: its name and description (question count, or "best/number" in test mode).
 */
class CategoriesAdapter(var mCategory: List<Category>, val listener: (Category) -> Unit) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val category = mCategory[position]
        viewHolder.title.text = category.category
        viewHolder.description.text = category.description
        // The listener is set again on every bind, so a recycled row always reports the category
        // it now shows.
        viewHolder.itemView.setOnClickListener { listener(category) }
    }

    override fun getItemCount(): Int {
        // The row count follows the current list, and an empty list shows no rows.
        return mCategory.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder rather than on every bind.
         */
        val title: TextView = itemView.findViewById(R.id.textViewCategory)
        val description: TextView = itemView.findViewById(R.id.textViewDescription)
    }
}
