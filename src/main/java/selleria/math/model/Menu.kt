/*
 * Value type for a menu entry: number, Int image and title.
 */
package selleria.math.model

data class Menu (val no : Int, val image : Int, val title : String)
