package app.core.service.fulfill

import android.content.Context
import android.content.SharedPreferences

class FulfillService private constructor(private val prefs: SharedPreferences) {

    /** The stored default pickup location, or null when none is stored. */
    fun getDefaultLocationId() = prefs.all["defaultLocationId"] as Int?

    companion object {
        // Each call makes a new wrapper around the platform's private preferences file named
        // fulfill.
        fun getInstance(context: Context) = FulfillService(context.getSharedPreferences("fulfill", Context.MODE_PRIVATE))
    }
}
