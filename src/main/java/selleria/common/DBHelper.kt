/*
 * Serves the app's quiz data from an encrypted SQLCipher database that ships as an asset and is
 * copied into the app's databases folder the first time init runs. Each query method opens the
 * database with the stored password, reads rows through a cursor into Category or Question
 * objects, and closes it again, so no connection is held between calls. UserData.selectedOption
 * and UserData.isSegmentMode are read afresh on each call and decide which grade table and which
 * category table are used. init has to run before any query, because it loads the SQLCipher native
 * libraries and sets the path the copy writes to.
 */
package selleria.common

import android.util.Log
import selleria.math.R
import selleria.math.model.Category
import selleria.math.model.Question
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * Raising the version number here makes the next open call onUpgrade, which replaces the database
 * file with a fresh copy of the asset.
 */
object DBHelper : SQLiteOpenHelper(App.context, "imo.db", null, 1) {
    var LOG_TAG = "Acme - DBHelper"
        private set
    private var DATABASE_NAME = "imo.db"
    private var DATABASE_PASSWORD = "DATABASE_PASSWORD_PLACEHOLDER"
    private var DATABASE_PATH = ""
    private var CATEGORY_CATEGORY_TABLE = "Category"
    private var CATEGORY_TEST_CATEGORY_TABLE = "TestCategory"
    private var COLUMN_No = "No"
    private var COLUMN_Category = "Category"
    private var COLUMN_Image = "Image"
    private var COLUMN_Number = "Number"
    private var COLUMN_Question = "Question"
    private var COLUMN_Answer1 = "Answer1"
    private var COLUMN_Answer2 = "Answer2"
    private var COLUMN_Answer3 = "Answer3"
    private var COLUMN_Answer4 = "Answer4"
    private var COLUMN_Explain = "Explain"
    private var COLUMN_Result = "Result"
    private var COLUMN_Filename = "Filename"
    private var COLUMN_Status = "Status"
    private const val COLUMN_Level = "Level"
    private var MAP_TABLE = "MapTable"
    private var COLUMN_Id = "Id"

    fun init() {
        SQLiteDatabase.loadLibs(App.context)
        // The path ends in a slash because the file name is appended to it directly wherever it is
        // used.
        DATABASE_PATH = "${App.context.applicationInfo.dataDir}/databases/"
        copyDataBase()
    }

    //region +++++ checkDataBase() : 데이터베이스의 존재 여부 확인하기 +++++
    private fun checkDataBase(): Boolean {
        // Creating the missing databases folder here lets copyDBFile open its output stream there.
        // The result is still false whenever the file itself is absent.
        val file = File(DATABASE_PATH + DATABASE_NAME)
        if(!file.exists()) {
            file.parentFile.mkdirs()
        }
        return file.exists()
    }
    //endregion

    //region +++++ copyDataBase() : assets 파일을 내장 DB로 복사하기 +++++
    private fun copyDataBase() {
        // The asset is copied only when no database file exists, so an existing file is never
        // overwritten here. An IOException is printed, the partial file is deleted so the next
        // start copies again, and the method returns normally.
        val isDBExist = checkDataBase()
        if(!isDBExist) {
            try {
                copyDBFile()
            } catch(e: IOException) {
                e.printStackTrace()
                File(DATABASE_PATH + DATABASE_NAME).delete()
            }
        }
    }
    //endregion

    //region +++++ copyDBFile() +++++
    @Throws(IOException::class)
    private fun copyDBFile() {
        // The asset has the same name as the target file. It is copied in 1024-byte chunks until
        // read returns 0 or -1 at end of stream.
        // use closes both streams, also when a read or write throws.
        App.context.assets.open(DATABASE_NAME).use { mInputStream ->
            FileOutputStream(DATABASE_PATH + DATABASE_NAME).use { mOutputStream ->
                var mLength = 0
                val mBuffer = ByteArray(1024)
                while(true) {
                    mLength = mInputStream.read(mBuffer)
                    if(mLength > 0) {
                        mOutputStream.write(mBuffer, 0, mLength)
                    } else {
                        break
                    }
                }
                mOutputStream.flush()
            }
        }
    }
    //endregion

    //region +++++ updateDataBase() : 데이터베이스 업데이트 +++++
    @Throws(IOException::class)
    private fun updateDataBase() {
        // Deleting first is required, since copyDataBase copies only when no file exists.
        val file = File(DATABASE_PATH + DATABASE_NAME)
        if(file.exists()) {
            file.delete()
        }
        copyDataBase()
    }
    //endregion

    //region +++++ onCreate() +++++
    override fun onCreate(db: SQLiteDatabase?) {
    }
    //endregion

    //region +++++ onUpgrade() +++++
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The file is swapped whole, so new tables come from the new asset rather than from
        // migration steps. A failed copy is only printed.
        if(newVersion > oldVersion) {
            try {
                updateDataBase()
            } catch (e:IOException) {
                e.printStackTrace()
            }
        }
    }
    //endregion

    //region +++++ getLevel(): 레벨 정보 얻기 +++++
    private fun getLevel(): Int {
        // Returns the position of the selected grade button among the eight ids, counting from 0,
        // e.g. btGrade3 gives 2. If the stored id matches none of them, the loop runs through and
        // the result is 8.
        var level = 0
        for(nLevel in arrayListOf(R.id.btGrade1, R.id.btGrade2, R.id.btGrade3, R.id.btGrade4,
                R.id.btGrade5, R.id.btGrade6, R.id.btGrade7, R.id.btGrade8)) {
            if(nLevel == UserData.selectedOption) {
                break
            }
            level++
        }
        return level
    }
    //endregion

    //region +++++ getTable(): 테이블 정보 얻기 +++++
    private fun getTable(): String {
        // Grade tables are numbered from 1, so level 2 reads table imo3.
        return "imo${getLevel() + 1}"
    }
    //endregion

    //region +++++ updateTestResult(result: Int, filename: String) +++++
    fun updateTestResult(result: Int, filename: String) {
        // Keeps only the best score for a test. The stored Result is read for the row with the
        // current level and this file name, and the UPDATE runs only when the new score is higher:
        // stored 6 and new 8 writes 8, while new 5 leaves 6. With no matching row the stored value
        // counts as 0, and the UPDATE then matches nothing.
        val db = getWritableDatabase(DATABASE_PASSWORD)
        var resultValue = 0

        val selectQuery = "SELECT * FROM $CATEGORY_TEST_CATEGORY_TABLE WHERE $COLUMN_Level = ${getLevel()} AND $COLUMN_Filename = ?"
        val cursor02 = db.rawQuery(selectQuery, arrayOf(filename))

        if (cursor02.moveToFirst()) {
            resultValue = cursor02.getInt(cursor02.getColumnIndex(COLUMN_Result))
            Log.d(LOG_TAG, "updateTestResult - Result: $resultValue")
        }
        cursor02.close()

        if(resultValue < result) {
            val query = "UPDATE $CATEGORY_TEST_CATEGORY_TABLE SET $COLUMN_Result = $result WHERE $COLUMN_Level = ${getLevel()} AND $COLUMN_Filename = ?"
            Log.d(LOG_TAG, "updateTestResult - $query")
            db.execSQL(query, arrayOf<Any>(filename))
        }

        // Read again only to log the value now stored.
        val cursor03 = db.rawQuery(selectQuery, arrayOf(filename))
        if (cursor03.moveToFirst()) {
            resultValue = cursor03.getInt(cursor03.getColumnIndex(COLUMN_Result))
            Log.d(LOG_TAG, "updateTestResult - Result: $resultValue")
        }
        cursor03.close()

        db.close()
    }
    //endregion

    //region +++++ getCategory(): 카테고리 리스트 얻기 +++++
    fun getCategory(): List<Category> {
        val db = getWritableDatabase(DATABASE_PASSWORD)
        val selectQuery = getCategorySQL()
        val cursor01 = db.rawQuery(selectQuery, null)

        val categoryList = ArrayList<Category>()

        // Rows become Category objects in cursor order. An empty result gives an empty list.
        if (cursor01.moveToFirst()) {
            while (!cursor01.isAfterLast) {
                val no = cursor01.getInt(cursor01.getColumnIndex(COLUMN_No))
                val category = cursor01.getString(cursor01.getColumnIndex(COLUMN_Category))
                val image = cursor01.getString(cursor01.getColumnIndex(COLUMN_Image))
                val number = cursor01.getInt(cursor01.getColumnIndex(COLUMN_Number))
                val result = cursor01.getInt(cursor01.getColumnIndex(COLUMN_Result))
                val filename = cursor01.getString(cursor01.getColumnIndex(COLUMN_Filename))
                // In segment mode the description is score over question count, e.g. result 7 and
                // number 20 give 7/20. Otherwise it is just 20.
                val description = getDescription(number, result)

                Log.d(LOG_TAG, "category: $category - number: $number - filename: $filename")
                categoryList.add(Category(no, category, image, description, filename))
                cursor01.moveToNext()
            }
        }
        cursor01.close()
        db.close()

        return categoryList
    }

    private fun getCategorySQL(): String {
        val level = getLevel()
        // Segment mode lists tests from TestCategory, and other modes list topics from Category.
        // Both filter on the 0-based level from getLevel, unlike the 1-based grade table names.
        val table = if (UserData.isSegmentMode) CATEGORY_TEST_CATEGORY_TABLE else CATEGORY_CATEGORY_TABLE
        val categorySQL = "SELECT * FROM $table" + " WHERE " + COLUMN_Level + " = " + level
        Log.d(LOG_TAG, "getCategorySQL: $categorySQL")
        return categorySQL
    }

    private fun getDescription(number: Int, result: Int) : String {
        return if(UserData.isSegmentMode) "$result/$number" else "$number"
    }
    //endregion

    //region +++++ getQuestionByCategorySQL(): 카테고리별 문제 SQL 얻기 +++++
    private fun getQuestionByCategorySQL(category: String): String {
        // Double quotes inside the value are doubled so it stays one quoted token
        val escapedCategory = category.replace("\"", "\"\"")
        // In segment mode the value is matched against the question rows' Filename, so callers
        // pass a test file name. Otherwise they pass a category name.
        val questionByCategorySQL = if (UserData.isSegmentMode)
            "SELECT * FROM ${getTable()}" + " WHERE " + COLUMN_Filename + " = \"" + escapedCategory + "\""
        else
            "SELECT * FROM ${getTable()}" + " WHERE " + COLUMN_Category + " = \"" + escapedCategory + "\""
        return questionByCategorySQL
    }
    //endregion

    //region +++++ getQuestionByCategory(): 카테고리별 문제 얻기 +++++
    fun getQuestionByCategory(category: String): List<Question> {
        val questionByCategorySQL = getQuestionByCategorySQL(category)
        Log.d(LOG_TAG, "getQuestionByCategory: $questionByCategorySQL")
        return getQuestion(questionByCategorySQL)
    }
    //endregion

    //region +++++ getQuestion(): 문제 얻기 +++++
    fun getQuestion(sqlString: String, selectionArgs: Array<String>? = null): List<Question> {
        // Runs any query whose rows carry the question columns, with optional ? arguments, and
        // returns one Question per row in cursor order.
        val db = getWritableDatabase(DATABASE_PASSWORD)
        val cursor01 = db.rawQuery(sqlString, selectionArgs)

        val questionList = ArrayList<Question>()

        if (cursor01.moveToFirst()) {
            while (!cursor01.isAfterLast) {
                val no = cursor01.getInt(cursor01.getColumnIndex(COLUMN_No))
                var question = cursor01.getString(cursor01.getColumnIndex(COLUMN_Question))
                // Each answer gets its letter label, (A) to (D), in front of the stored text.
                val answer1 = "(A) ${cursor01.getString(cursor01.getColumnIndex(COLUMN_Answer1))}"
                val answer2 = "(B) ${cursor01.getString(cursor01.getColumnIndex(COLUMN_Answer2))}"
                val answer3 = "(C) ${cursor01.getString(cursor01.getColumnIndex(COLUMN_Answer3))}"
                val answer4 = "(D) ${cursor01.getString(cursor01.getColumnIndex(COLUMN_Answer4))}"
                // Question text may carry an image name after ###, e.g. text###fig.png gives
                // question text and image fig.png. Trailing empty parts are dropped, so text###
                // gives size 1: no image is set and question keeps its value as read.
                val questionArray = question.split(Regex("###")).dropLastWhile { it.isEmpty() }.toTypedArray()
                var image = ""
                if (questionArray.size > 1) {
                    image = questionArray[1]
                    question = questionArray[0]
                }
                val explain = cursor01.getString(cursor01.getColumnIndex(COLUMN_Explain))
                val result = cursor01.getInt(cursor01.getColumnIndex(COLUMN_Result))
                val answerArray = arrayOf(answer1, answer2, answer3, answer4)
                val category = cursor01.getString(cursor01.getColumnIndex(COLUMN_Category))
                val filename = cursor01.getString(cursor01.getColumnIndex(COLUMN_Filename))
                val status = cursor01.getInt(cursor01.getColumnIndex(COLUMN_Status))

                questionList.add(Question(no, image, question, answerArray, explain, result, category, filename, status, -1, false))
                cursor01.moveToNext()
            }
        }
        cursor01.close()
        db.close()

        return questionList
    }
    //endregion

    //region +++++ getURL(): 다운로드 URL 얻기 +++++
    fun getURL(name: String): String {
        var url = ""

        val db = getWritableDatabase(DATABASE_PASSWORD)
        // The name is lowercased before it is matched against MapTable.Name. If several rows
        // match, the loop leaves the last row's Id in the link. If none match, url stays empty.
        val cursor01 = db.rawQuery("SELECT $COLUMN_Id FROM $MAP_TABLE WHERE Name = ?", arrayOf(name.toLowerCase()))

        if (cursor01.moveToFirst()) {
            while (!cursor01.isAfterLast) {
                val id = cursor01.getString(cursor01.getColumnIndex(COLUMN_Id))
                // The Id is joined into a Google Drive direct-download link.
                url = "https://drive.google.com/uc?export=download&id=" + id
                cursor01.moveToNext()
            }
        }
        cursor01.close()
        db.close()

        Log.d(LOG_TAG, url)
        return url
    }
    //endregion

    fun getTestQuestionList(size: Int): List<Question> {
        // size questions of the current grade's table, picked at random
        val sql = "SELECT * FROM ${getTable()} ORDER BY RANDOM() LIMIT ?"
        // size is passed as a bound argument. If the table has fewer rows than size, all of its
        // rows come back in random order.
        return getQuestion(sql, arrayOf(size.toString()))
    }

}
