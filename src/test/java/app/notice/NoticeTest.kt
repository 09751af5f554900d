/*
 * Robolectric tests for PopupQueue and AppSettingsMapper. The first checks that no popup is shown
 * until every ready flag, including the ad flag, is set, that a duplicate Ad is not queued, and
 * that popups then come out one per showNext call, AppDisable first, until the queue is empty. The
 * second checks that each missing settings value maps to its AppSettingsState default and that a
 * full settings object maps field by field.
 */
package app.notice

import android.os.Looper
import app.notice.PopupQueue.PopupType
import app.notice.common.util.ext.PopupDismisser
import app.notice.data.model.service.ServiceType
import app.notice.data.model.service.ServiceTypeItem
import app.notice.data.model.settings.AppSettingsState
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.nineyi.graphql.api.AppSettingsQuery.AppState
import com.nineyi.graphql.api.AppSettingsQuery.Data
import com.nineyi.graphql.api.AppSettingsQuery.MobileAppSettings
import com.nineyi.graphql.api.AppSettingsQuery.ServiceTypeList
import com.nineyi.popupad.PopupAdWrapper
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeTest {
    /**
     * A dynamic proxy implementing Operation whose every call returns null; the tests use it only
     * to build Response objects.
     */
    private val operation = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Operation::class.java)) { _, _, _ -> null } as Operation<*, *, *>

    @Test
    fun popupsWaitForEverySourceThenComeOutByPriorityOnce() {
        // Shared PopupQueue values, carried by the Ad and Announcement events asserted below.
        PopupQueue.popupAdWrapper = PopupAdWrapper("ad.png", "/sale")
        PopupQueue.announcementContent = "Sale"
        val popups = PopupQueue().apply {
            add(PopupType.Ad)
            add(PopupType.Announcement)
            add(PopupType.AppDisable)
            // A second Ad; the size check below shows it is not queued twice.
            add(PopupType.Ad)
            appSettingsReady = true
            userReady = true
            popupReady = true
            announcementReady = true
            tradesOrderReady = true
        }
        // With adReady still false, nothing is shown and three popups remain.
        popups.showNext()
        assertEquals(3, PopupQueue.queue.size)
        popups.adReady = true
        popups.showNext()
        // postValue hands values to the main looper, so the looper must run before value is read.
        shadowOf(Looper.getMainLooper()).idle()
        // AppDisable comes out first even though it was added last, and its LiveData receives
        // Dismiss.
        assertEquals(PopupDismisser.Dismiss, popups.appDisableLiveData.value)
        // The next two calls give the announcement and then the ad.
        repeat(2) { popups.showNext() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AnnouncementEvent("Sale"), popups.announcementLiveData.value)
        assertEquals(ShowAd(PopupAdWrapper("ad.png", "/sale")), popups.adLiveData.value)
        assertTrue(PopupQueue.queue.isEmpty())
    }

    @Test
    fun appSettingsTakeTheFallbackOfEachMissingValue() {
        // A null MobileAppSettings gives all defaults.
        assertEquals(AppSettingsState(), AppSettingsMapper.apply(Response(operation, Data(AppState(null)))))
        // A null service entry becomes empty text with the Unknown type.
        assertEquals(
            AppSettingsState(serviceTypeList = listOf(ServiceTypeItem("", ServiceType.Unknown))),
            AppSettingsMapper.apply(Response(operation, Data(AppState(MobileAppSettings(serviceTypeList = listOf(null))))))
        )

        val services = listOf(ServiceTypeList("Pick up", "pickup"))
        // Every value differs from its default, so each field's mapping is checked; the type
        // "pickup" parses to Pickup because case is ignored.
        val full = MobileAppSettings("c", true, true, "o", "m", true, true, 2, false, services, false, true, true)
        assertEquals(
            AppSettingsState("c", true, true, "o", "m", true, true, 2, false, listOf(ServiceTypeItem("Pick up", ServiceType.Pickup)), false, true, true),
            AppSettingsMapper.apply(Response(operation, Data(AppState(full))))
        )
    }
}
