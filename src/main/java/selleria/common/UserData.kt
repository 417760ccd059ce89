/*
 * Keeps four user settings in a private SharedPreferences file, reading them on each access and
 * writing them with apply, which saves in the background. The flags default to false and
 * selectedOption defaults to the btGrade1 id, which DBHelper.getLevel turns into level 0.
 */
package selleria.common

import android.content.Context
import android.content.SharedPreferences
import selleria.math.R

object UserData {
    var PREFS_FILENAME = "selleria.imo.prefs"
        private set
    var prefs: SharedPreferences = App.context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    var isSegmentMode: Boolean
        get() = prefs.getBoolean("01010101", false)
        set(value) {
            prefs.edit().putBoolean("01010101", value).apply()
        }

    var isVolumeMode: Boolean
        get() = prefs.getBoolean("11010101", false)
        set(value) {
            prefs.edit().putBoolean("11010101", value).apply()
        }

    var isPurchase: Boolean
        get() = prefs.getBoolean("11011101", false)
        set(value) {
            prefs.edit().putBoolean("11011101", value).apply()
        }

    var selectedOption: Int
        get() = prefs.getInt("10011101", R.id.btGrade1)
        set(value) {
            prefs.edit().putInt("10011101", value).apply()
        }
}
