/*
 * The launcher opens HomeActivity, App is the process's application, and the bundled imo.db asset
 * has been copied byte for byte to the app's database path by startup.
 */
package selleria.math

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selleria.common.App
import selleria.math.view.HomeActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensHomeWithTheDatabaseCopied() {
        val home = Launcher.launch().get()
        assertTrue(home is HomeActivity)
        assertTrue(App.context is App)
        val copied = App.context.getDatabasePath("imo.db").readBytes()
        assertArrayEquals(App.context.assets.open("imo.db").readBytes(), copied)
    }
}
