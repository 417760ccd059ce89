/*
 * Home screen behaviour is tested with one scenario per class: the grade buttons, the practice and
 * test mode switch, background music, the drawer menu and the Play button's ad. Each starts the
 * app through Launcher.launch, drives views by clicks, and reads shared state back from UserData,
 * Player and the billing stub.
 */
package selleria.math

import android.content.Intent
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import selleria.common.Player
import selleria.common.UserData
import selleria.math.Launcher.Companion.idle
import selleria.math.Launcher.Companion.launch
import selleria.math.Launcher.Companion.tapRow
import selleria.math.adapter.MenuAdapter
import selleria.math.view.MainActivity

// One class a job: the app's singletons (UserData, Player, Admob) live as long as the JVM, and
// Surefire gives each class its own.

private fun background(view: View) = shadowOf(view.background).createdFromResId

// The drawer slides in computeScroll, which a drawn frame calls; Robolectric draws none
private fun settle(drawer: DrawerLayout) = repeat(40) { idle(16); drawer.computeScroll() }

/**
 * A tap saves the grade in UserData, marks only that button, and a fresh launch shows the saved
 * choice.
 */
@RunWith(RobolectricTestRunner::class)
class GradeTest {
    @Test
    fun gradeTapIsSavedShownAndKept() {
        val home = launch().get()
        home.findViewById<View>(R.id.btGrade3).performClick()
        assertEquals(R.id.btGrade3, UserData.selectedOption)
        assertEquals(R.drawable.ic_bt_select, background(home.findViewById(R.id.btGrade3)))
        assertEquals(R.drawable.ic_bt_unselect, background(home.findViewById(R.id.btGrade1)))
        // A second launch reads the grade back, so the selection survives a restart.
        assertEquals(R.drawable.ic_bt_select, background(launch().get().findViewById(R.id.btGrade3)))
    }
}

@RunWith(RobolectricTestRunner::class)
class ModeTest {
    @Test
    fun segmentButtonsSwitchAndRestoreTheMode() {
        val home = launch().get()
        // The current mode's button is disabled, so under the default practice mode the test
        // button is enabled.
        assertTrue(home.findViewById<View>(R.id.buttonSegment2).isEnabled)
        home.findViewById<View>(R.id.buttonSegment2).performClick()
        assertTrue(UserData.isSegmentMode)
        // After the relaunch test mode is current, so its button is disabled and the practice
        // button is enabled.
        val again = launch().get()
        assertFalse(again.findViewById<View>(R.id.buttonSegment2).isEnabled)
        assertTrue(again.findViewById<View>(R.id.buttonSegment1).isEnabled)
        again.findViewById<View>(R.id.buttonSegment1).performClick()
        assertFalse(UserData.isSegmentMode)
    }
}

@RunWith(RobolectricTestRunner::class)
class MusicTest {
    @Test
    fun volumeButtonSwitchesTheMusicWhichStartsAtLaunchAndIsReleasedAndRestarted() {
        val home = launch().get()
        val volume = home.findViewById<View>(R.id.buttonVolume)
        // Music starts off, and the button's background shows the state.
        assertEquals(R.drawable.hvolume_off, background(volume))
        volume.performClick()
        assertTrue(UserData.isVolumeMode && Player.player.isPlaying)
        assertEquals(R.drawable.hvolume_on, background(volume))
        volume.performClick()
        assertFalse(UserData.isVolumeMode || Player.player.isPlaying)
        // The flag is set directly so that the next launch starts the music by itself.
        UserData.isVolumeMode = true
        val controller = launch()
        // The shadow is kept so that this launch's player can still be inspected after destroy.
        val playing = shadowOf(Player.player)
        assertTrue(Player.player.isPlaying)
        // A released MediaPlayer throws when started, as on a device
        playing.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        // Destroying the home screen releases the player, which leaves it in END.
        controller.destroy()
        assertEquals(ShadowMediaPlayer.State.END, playing.state)
        launch()
        // Music plays again, which can only be a new player, since starting the released one would
        // throw under EMULATE.
        assertTrue(Player.player.isPlaying)
    }
}

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Test
    fun drawerMenuRowsDoTheirJobs() {
        val home = launch().get()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // buttonMenu opens the drawer, and Back then closes it instead of leaving the screen.
        home.findViewById<View>(R.id.buttonMenu).performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        home.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        val list = home.findViewById<RecyclerView>(R.id.rvMenu)
        val menu = list.adapter as MenuAdapter
        // The stub owns nothing yet, so both purchase rows end in cancel or not found: the flag
        // stays false and all six rows remain.
        tapRow(list, 0)
        tapRow(list, 1)
        assertFalse(UserData.isPurchase)
        assertEquals(listOf(0, 1, 2, 3, 4, 5), menu.mMenuList.map { it.no })

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Rows 2 to 4 start the store page, a share chooser and the publisher search. These are
        // read from the application's started activities because Utility starts them from
        // App.context.
        tapRow(list, 2)
        assertEquals("market://details?id=selleria.math", app.nextStartedActivity.dataString)
        tapRow(list, 3)
        // The chooser carries the real send intent in EXTRA_INTENT.
        val share = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=selleria.math"))
        tapRow(list, 4)
        assertEquals("market://search?q=pub:Acme", app.nextStartedActivity.dataString)

        // Once the stub owns the product, tapping row 0 completes the purchase and the rebuilt
        // menu drops numbers 0 and 1.
        BillingClient.owned.add(Purchase("remove_ads"))
        tapRow(list, 0)
        assertTrue(UserData.isPurchase)
        assertEquals(listOf(2, 3, 4, 5), menu.mMenuList.map { it.no })
        home.findViewById<View>(R.id.buttonMenu).performClick()
        settle(drawer)
        // After the rebuild, position 3 holds Close (no 5), which shuts the drawer.
        tapRow(list, 3)
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayTest {
    @Test
    fun playShowsTheAdFirstUnlessPurchased() {
        val home = launch().get()
        // Play starts nothing at once, and MainActivity follows only after the pending main-thread
        // work runs.
        home.findViewById<View>(R.id.buttonPlay).performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Once purchased, Play starts MainActivity with no idle in between.
        UserData.isPurchase = true
        val purchased = launch().get()
        purchased.findViewById<View>(R.id.buttonPlay).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(purchased).nextStartedActivity.component!!.className)
    }
}
