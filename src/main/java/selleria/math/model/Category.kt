/*
 * Parcelable record of a category's number, name, image, description and filename.
 */
package selleria.math.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class Category(val no : Int, val category : String, val image : String, val description : String, val filename : String) : Parcelable
