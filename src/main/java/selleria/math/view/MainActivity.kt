/*
 * Category list screen that fills a RecyclerView from DBHelper.getCategory() and opens
 * TestActivity for the row tapped. The tap passes that row's category and filename as an
 * IntentData extra under the key "intentData". onResume loads the list again each time the screen
 * comes back, and the close button ends the activity.
 */
package selleria.math.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import selleria.common.DBHelper
import selleria.math.R
import selleria.math.adapter.CategoriesAdapter
import selleria.math.model.Category
import selleria.math.model.IntentData

class MainActivity : AppCompatActivity() {

    lateinit var mAdapter: CategoriesAdapter

    val LOG_TAG = "Acme - MainActivity"

    /**
     * Each row tap starts a fresh TestActivity with an IntentData built from that row's category
     * and filename.
     */
    private val rvOnClick = { category: Category ->
        val intent = Intent(this, TestActivity::class.java)
        Log.d(
            LOG_TAG,
            "rvOnClick - category: ${category.category} - Filename: ${category.filename}"
        )
        intent.putExtra("intentData", IntentData(category.category, category.filename))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)

        val recycleView = findViewById<RecyclerView>(R.id.rvCategories)
        // The adapter gets its first list here, and onResume soon replaces it with a new one.
        mAdapter = CategoriesAdapter(DBHelper.getCategory(), rvOnClick)
        recycleView.adapter = mAdapter
        recycleView.layoutManager = LinearLayoutManager(this)

        findViewById<ImageButton>(R.id.buttonClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // finish drops this screen and returns to the one that launched it.
                finish()
            }
        })

    }

    /**
     * Runs after onCreate and on every return to this screen, so rows reflect
     * DBHelper.getCategory() as it stands now.
     */
    override fun onResume() {
        super.onResume()
        Log.d(LOG_TAG, "onResume")
        // The list is swapped whole, and notifyDataSetChanged redraws every row because no finer
        // change is known.
        mAdapter.mCategory = DBHelper.getCategory()
        mAdapter.notifyDataSetChanged()
    }

}
