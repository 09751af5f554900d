package app.core.service.fulfill

import android.content.Context
import android.content.SharedPreferences

class FulfillService private constructor(private val prefs: SharedPreferences) {

    /** The stored default pickup location, or null when none is stored. */
    fun getDefaultLocationId(): Int? =
        if (prefs.contains(KEY_DEFAULT_LOCATION_ID)) prefs.getInt(KEY_DEFAULT_LOCATION_ID, 0) else null

    companion object {
        private const val KEY_DEFAULT_LOCATION_ID = "defaultLocationId"

        fun getInstance(context: Context) = FulfillService(context.getSharedPreferences("fulfill", Context.MODE_PRIVATE))
    }
}
