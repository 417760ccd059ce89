/*
 * Store and share screens are started from the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK because it is not an activity; timer text is formatted too.
 */
package selleria.common

import android.content.Intent
import android.net.Uri

object Utility {
    fun rateApp() = start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${App.context.packageName}")))

    /**
     * The chooser wraps the plain-text send intent, so the user picks the app that receives the
     * link.
     */
    fun shareApp() = start(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${App.context.packageName}"), null))

    fun otherApp() = start(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Acme")))

    /** Minutes and seconds as "MM:SS": 3,600,000 ms gives "60:00". */
    fun timeString(ms: Long) = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)

    private fun start(intent: Intent) = App.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
