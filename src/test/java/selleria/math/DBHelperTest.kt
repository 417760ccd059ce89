/*
 * DBHelper is driven through its public calls against the bundled data. The test covers categories
 * by grade and mode, question order, keeping the best score, the reset on a version change,
 * picture URLs and random test lists.
 */
package selleria.math

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selleria.common.DBHelper
import selleria.common.UserData

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {
    /**
     * Each row becomes "name description", so whole lists can be compared.
     */
    private fun categories() = DBHelper.getCategory().map { "${it.category} ${it.description}" }

    @Test
    fun publicCallsReadAndKeepTheGradesData() {
        // UserData is process-wide, so this test sets the grade and the mode itself, in this
        // order.
        UserData.selectedOption = R.id.btGrade2
        assertEquals(listOf("Addition 2", "Subtraction 2"), categories())
        assertEquals(listOf("14 + 3 = ?", "20 + 5 = ?"), DBHelper.getQuestionByCategory("Addition").map { it.question })

        // In test mode the descriptions become best/number, starting at 0 of 2.
        UserData.isSegmentMode = true
        assertEquals(listOf("Test 1 0/2", "Test 2 0/2"), categories())
        assertEquals(listOf("14 + 3 = ?", "17 - 4 = ?"), DBHelper.getQuestionByCategory("test1").map { it.question })
        DBHelper.updateTestResult(2, "test1")
        // A lower score after a higher one leaves the best at 2/2.
        DBHelper.updateTestResult(1, "test1")
        assertEquals("Test 1 2/2", categories()[0])
        // The same version keeps the scores, and going from 1 to 2 resets them to 0.
        DBHelper.onUpgrade(null, 1, 1)
        assertEquals("Test 1 2/2", categories()[0])
        DBHelper.onUpgrade(null, 1, 2)
        assertEquals("Test 1 0/2", categories()[0])

        UserData.selectedOption = R.id.btGrade1
        val withImage = DBHelper.getQuestionByCategory("test1")[0]
        assertEquals(listOf("4 + 2 = ?", "Shapes.png", "(A) 6"),
            listOf(withImage.question, withImage.image, withImage.answer[withImage.result]))
        assertEquals("https://drive.google.com/uc?export=download&id=shapes-image-id", DBHelper.getURL(withImage.image))
        // A picture not in the data gives an empty URL.
        assertEquals("", DBHelper.getURL("none.png"))
        // Asking for 3 gives 3 distinct question numbers. Asking for 10 out of grade 1's four
        // gives each of them once.
        assertEquals(3, DBHelper.getTestQuestionList(3).map { it.no }.distinct().size)
        assertEquals(listOf(1, 2, 3, 4), DBHelper.getTestQuestionList(10).map { it.no }.sorted())
    }
}
