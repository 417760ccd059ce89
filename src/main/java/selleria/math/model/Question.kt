/*
 * Question content, options and expected result, with actualResult and isAnswer mutable after
 * creation; as a data class with an Array, equality compares answer by reference.
 */
package selleria.math.model

data class Question(val no : Int,
                    val image : String,
                    val question : String,
                    val answer : Array<String>,
                    val explain : String,
                    val result : Int,
                    val category : String,
                    val filename : String,
                    val status : Int,
                    var actualResult : Int,
                    var isAnswer : Boolean)
