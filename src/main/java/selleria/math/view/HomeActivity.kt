/*
 * Home screen that sends the play, segment, volume and menu buttons and eight grade buttons
 * through one onClick, and hosts a side drawer whose rows act by menu number. The segment and
 * volume modes live in two local flags copied from UserData by getData and written back by
 * saveData after each toggle. The chosen grade is kept only in UserData.selectedOption and
 * repainted from there. onCreate must bind the buttons before getData and updateSelectedOption
 * run, and must build menuAdapter before the drawer can be used. Play may show an interstitial
 * first and then opens MainActivity.
 */
package selleria.math.view

import android.os.Bundle
import android.content.Intent
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import selleria.common.Admob
import selleria.common.BillingHelper
import selleria.common.Player
import selleria.common.UserData
import selleria.common.Utility
import selleria.math.R
import selleria.math.adapter.MenuAdapter
import selleria.math.model.Menu

class HomeActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var buttonPlay: Button
    lateinit var buttonSegment1: Button
    lateinit var buttonSegment2: Button
    lateinit var buttonVolume: Button
    lateinit var buttonMenu: Button

    lateinit var menuAdapter: MenuAdapter
    lateinit var drawerLayout: DrawerLayout

    var isVolumeMode = true
    var isSegmentMode = true

    /**
     * Resource ids of the eight grade buttons: onCreate makes each a click target, onClick uses
     * membership here to spot a grade click, and updateSelectedOption walks the list to paint
     * them.
     */
    val optionArray = arrayListOf(
        R.id.btGrade1,
        R.id.btGrade2,
        R.id.btGrade3,
        R.id.btGrade4,
        R.id.btGrade5,
        R.id.btGrade6,
        R.id.btGrade7,
        R.id.btGrade8

    )

    /**
     * Drawer rows act by Menu.no: 0 starts a purchase, 1 restores purchases, 2 to 4 call Utility
     * helpers, and any other number only closes the drawer.
     */
    private val rvOnClick: (Menu) -> Unit = { menu: Menu ->
        when (menu.no) {
            0 -> {
                // Once billing calls back, the rows are rebuilt and the redraw is posted with
                // runOnUiThread, so it runs on the main thread whichever thread invokes the
                // callback.
                BillingHelper.launchBillingFlow(this) {
                    menuAdapter.initMenu()
                    runOnUiThread {
                        menuAdapter.notifyDataSetChanged()
                    }

                }
            }
            1 -> {
                // Same rebuild and main-thread redraw as the purchase case.
                BillingHelper.restorePurchase {
                    menuAdapter.initMenu()
                    runOnUiThread {
                        menuAdapter.notifyDataSetChanged()
                    }
                }
            }
            2 -> {
                Utility.rateApp()
            }

            3 -> {
                Utility.shareApp()
            }

            4 -> {
                Utility.otherApp()
            }

            else -> {
                drawerLayout.closeDrawer(GravityCompat.START)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen is set before setContentView, so the layout is inflated without the status
        // bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_home)

        buttonPlay = findViewById(R.id.buttonPlay)
        buttonSegment1 = findViewById(R.id.buttonSegment1)
        buttonSegment2 = findViewById(R.id.buttonSegment2)
        buttonVolume = findViewById(R.id.buttonVolume)
        buttonMenu = findViewById(R.id.buttonMenu)


        buttonPlay.setOnClickListener(this)
        buttonSegment1.setOnClickListener(this)
        buttonSegment2.setOnClickListener(this)
        buttonVolume.setOnClickListener(this)
        buttonMenu.setOnClickListener(this)

        for (i in optionArray) {
            findViewById<Button>(i).setOnClickListener(this)
        }
        // These run after the lateinit buttons are bound, because updateVolume and updateSegment
        // read them and would throw on unbound properties.
        updateSelectedOption()
        getData()

        // buttonMenu and the drawer's else branch both use this field, so it must be set before
        // either can fire.
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val recyclerView = findViewById<RecyclerView>(R.id.rvMenu)
        // rvOnClick reads menuAdapter, so the adapter is assigned before any menu row can be
        // clicked.
        menuAdapter = MenuAdapter(rvOnClick)
        menuAdapter.initMenu()
        recyclerView.adapter = menuAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Ads start only for users without a purchase, the same flag buttonPlay checks, and
        // playback starts only when the stored volume flag is on.
        if (!UserData.isPurchase) Admob.init()
        if (UserData.isVolumeMode) Player.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        Player.release()
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // With the drawer open, back only closes it, and only with the drawer shut does it leave
        // the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonPlay -> {
                buttonPlay()
            }

            // Both segment buttons flip the same flag, so tapping either switches the mode.
            R.id.buttonSegment1, R.id.buttonSegment2 -> {
                buttonSegment()
            }

            R.id.buttonVolume -> {
                buttonVolume()
            }

            R.id.buttonMenu -> {
                buttonMenu()
            }
        }

        // Grade ids match no branch above, so they are handled here; v!! holds because a null v
        // gives a null id, which the list never contains.
        if (optionArray.contains(v?.id)) selectOption(v!!.id)
    }

    private fun selectOption(id: Int) {
        UserData.selectedOption = id
        updateSelectedOption()
    }

    private fun updateSelectedOption() {
        for (i in optionArray) {
            // One button gets the selected art when selectedOption equals one of the ids, and if
            // it matches none, all eight show as unselected.
            if (i == UserData.selectedOption) {
                findViewById<Button>(UserData.selectedOption)
                    .setBackgroundResource(R.drawable.ic_bt_select)
            } else {
                findViewById<Button>(i).setBackgroundResource(R.drawable.ic_bt_unselect)
            }
        }
    }

    private fun buttonPlay() {
        // Buyers skip the ad, a loaded interstitial defers onPlay to Admob.onComplete, and an ad
        // not yet loaded never blocks play.
        if (UserData.isPurchase) {
            onPlay()
        } else if (Admob.mInterstitialAd.isLoaded) {
            Log.d("HomeActivity", "The interstitial loaded.")
            Admob.mInterstitialAd.show()
            Admob.onComplete = {
                onPlay()
            }
        } else {
            Log.d("HomeActivity", "The interstitial wasn't loaded yet.")
            onPlay()
        }
    }

    private fun onPlay() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun buttonSegment() {
        isSegmentMode = !isSegmentMode
        updateSegment()
        saveData()
    }

    private fun buttonVolume() {
        isVolumeMode = !isVolumeMode
        updateVolume()
        saveData()
        Player.play()
    }

    private fun updateSegment() {
        // The two buttons always have opposite enabled states: isSegmentMode true enables
        // buttonSegment1 and disables buttonSegment2, and false reverses this.
        buttonSegment1.isEnabled = isSegmentMode
        buttonSegment2.isEnabled = !isSegmentMode
    }

    private fun updateVolume() {
        if (isVolumeMode)
            buttonVolume.setBackgroundResource(R.drawable.hvolume_on)
        else buttonVolume.setBackgroundResource(R.drawable.hvolume_off)
    }

    private fun buttonMenu() {
        drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * After saveData or getData the local flags and the UserData values agree.
     */
    fun saveData() {
        UserData.isSegmentMode = isSegmentMode
        UserData.isVolumeMode = isVolumeMode
    }

    fun getData() {
        isSegmentMode = UserData.isSegmentMode
        isVolumeMode = UserData.isVolumeMode

        updateVolume()
        updateSegment()

    }
}
