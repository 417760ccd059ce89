/*
 * Parcelable pair of category and filename that can travel together in an Intent.
 */
package selleria.math.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class IntentData(val category : String, val filename : String) : Parcelable
