// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its native library does not load
// on the JVM): only the members DBHelper calls, handed on to android.database.sqlite. The file is
// not encrypted, so the password is not used.
package net.sqlcipher.database

import android.content.Context
import android.database.Cursor

class SQLiteDatabase(private val db: android.database.sqlite.SQLiteDatabase) {
    companion object {
        /**
         * Does nothing here, while SQLCipher's loadLibs loads its native libraries.
         */
        @JvmStatic
        fun loadLibs(context: Context) {
        }
    }

    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor = db.rawQuery(sql, selectionArgs)

    fun execSQL(sql: String, bindArgs: Array<Any>) = db.execSQL(sql, bindArgs)

    fun close() = db.close()
}
