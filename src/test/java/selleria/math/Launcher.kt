package selleria.math

import android.app.Activity
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        val home = launch()
        val mode = listOf(R.id.buttonSegment1, R.id.buttonSegment2).map { home.findViewById<Button>(it) }.first { !it.isEnabled }
        val volume = shadowOf(home.findViewById<Button>(R.id.buttonVolume).background).createdFromResId
        println("${home.javaClass.simpleName}: ${home.findViewById<Button>(UserData.selectedOption).text} selected, " +
            "mode ${mode.text}, music ${if (volume == R.drawable.hvolume_on) "on" else "off"}")
    }

    companion object {
        fun launch(): Activity {
            // Robolectric's MediaPlayer plays only sources it is told about: the host's part
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://selleria.math/${R.raw.background}"),
                ShadowMediaPlayer.MediaInfo(1000, 0))
            val context = RuntimeEnvironment.getApplication()
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(activityClass, intent).setup().get()
        }
    }
}
