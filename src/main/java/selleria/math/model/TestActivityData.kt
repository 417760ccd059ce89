/*
 * Mutable holder of a question, its string id and back and next button flags.
 */
package selleria.math.model

data class TestActivityData(var question : Question, var questionID : String, var isBackButton : Boolean, var isNextButton : Boolean)
