/*
 * The context is stored first because DBHelper.init runs right after it and the other singletons
 * read App.context.
 */
package selleria.common

import android.app.Application
import android.content.Context

/**
 * The manifest's application: sets App.context, which DBHelper, UserData and Player read, and
 * prepares the database before any query.
 */
class App : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        DBHelper.init()
    }
}
