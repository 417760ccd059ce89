/*
 * The tests share this entry point. launch builds whichever activity the app's launcher intent
 * names and takes it through setup, while idle and tapRow advance Robolectric's paused main
 * looper. start prints the home screen's state: the selected grade's label, the current mode (the
 * disabled segment button) and the music state, read from the volume button's background.
 */
package selleria.math

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.Button
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import selleria.common.UserData

/**
 * The start (README): opens the app as Android's launcher does, under Robolectric, and prints what
 * the home screen shows. The tests start the app through launch() too.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val home = launch().get()
        // The disabled segment button is the current mode, and first throws if both are enabled.
        val mode = listOf(R.id.buttonSegment1, R.id.buttonSegment2).map { home.findViewById<Button>(it) }.first { !it.isEnabled }
        val volume = shadowOf(home.findViewById<Button>(R.id.buttonVolume).background).createdFromResId
        println("${home.javaClass.simpleName}: grade ${home.findViewById<Button>(UserData.selectedOption).text} selected, " +
            "mode ${mode.text}, music ${if (volume == R.drawable.hvolume_on) "on" else "off"}")
    }

    companion object {
        /**
         * The activity comes from the launcher intent rather than a fixed class, so the tests
         * follow the manifest.
         */
        fun launch(): ActivityController<Activity> {
            // Robolectric's MediaPlayer plays only sources it is told about: the host's part
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://selleria.math/${R.raw.background}"),
                ShadowMediaPlayer.MediaInfo(1000, 0))
            val context = RuntimeEnvironment.getApplication()
            // The !! fails the test when the manifest declares no launcher activity.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            // setup runs create, start, postCreate, resume and visible, so the returned screen is
            // fully shown.
            return Robolectric.buildActivity(activityClass, intent).setup()
        }

        /** Runs what the main thread has been handed, as Android's looper would, [ms] ahead of now. */
        fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        /** Taps row [position] of a RecyclerView. */
        fun tapRow(list: RecyclerView, position: Int) {
            // Idling first lets the RecyclerView lay out pending changes. A row that is not laid
            // out gives a null holder, and the !! then throws.
            idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
    }
}
