/*
 * Stores the running Application in onCreate so getAppContext can return it; calling it before
 * then throws.
 */
package app

import android.app.Application
import android.content.Context

class NineYiApp : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        fun getAppContext(): Context = context
    }
}
