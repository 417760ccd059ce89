// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: only the members DBHelper
// calls, handed on to android.database.sqlite.SQLiteOpenHelper. The password is not used.
package net.sqlcipher.database

import android.content.Context

/**
 * The factory argument is dropped, and null is passed to Android's helper in its place.
 */
abstract class SQLiteOpenHelper(context: Context, name: String, factory: Any?, version: Int) {
    private val helper = object : android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
        override fun onCreate(db: android.database.sqlite.SQLiteDatabase) =
            this@SQLiteOpenHelper.onCreate(SQLiteDatabase(db))

        override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            this@SQLiteOpenHelper.onUpgrade(SQLiteDatabase(db), oldVersion, newVersion)
    }

    abstract fun onCreate(db: SQLiteDatabase?)

    abstract fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    fun getWritableDatabase(password: String): SQLiteDatabase = SQLiteDatabase(helper.writableDatabase)
}
