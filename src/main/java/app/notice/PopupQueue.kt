/*
 * Collects pending popups by type in a priority queue and shows at most one per showNext call,
 * lowest PopupType.order first, once all six readiness flags are true. Some types only trigger
 * PopupDismisser on their LiveData. Others post an event built from companion fields, so those
 * fields must be set before the popup is shown. The queue and payload fields live in the companion
 * object and are shared by every instance, while the readiness flags belong to each instance.
 */
package app.notice

import app.notice.common.lifecycle.PopupLiveData
import app.notice.common.util.ext.PopupDismisser
import app.notice.data.model.trade.TradesOrderType
import app.notice.order.info.TradesOrderInfo
import com.nineyi.popupad.PopupAdWrapper
import java.util.PriorityQueue

class PopupQueue {

    val appDisableLiveData: PopupLiveData<Any> by lazy {
        PopupLiveData<Any>()
    }

    val tradesOrderLiveData: PopupLiveData<Any> by lazy {
        PopupLiveData<Any>()
    }

    val popupLiveData: PopupLiveData<Any> by lazy {
        PopupLiveData<Any>()
    }

    val announcementLiveData: PopupLiveData<Any> by lazy {
        PopupLiveData<Any>()
    }

    val forceLoginDialogLiveData: PopupLiveData<Any> by lazy {
        PopupLiveData<Any>()
    }

    val forceLogoutDialogLiveData: PopupLiveData<Any> by lazy {
        PopupLiveData<Any>()
    }

    val adLiveData: PopupLiveData<Any> by lazy {
        PopupLiveData<Any>()
    }

    /**
     * A lower order is shown first; with Ad (7) and Announcement (2) both queued, Announcement
     * goes out on the first call and Ad on the next.
     */
    enum class PopupType(
        val order: Int
    ) {

        AppDisable(order = 1),
        Announcement(order = 2),
        ForceLogout(order = 3),
        ForceLogin(order = 4),
        TradesOrder(order = 5),
        Coupon(order = 6),
        Ad(order = 7)
    }

    private object OrderComparator : Comparator<PopupType> {

        /**
         * Compares only by order, and because every order value is distinct, the queue has a
         * strict total order.
         */
        override fun compare(o1: PopupType, o2: PopupType): Int {
            return when {
                o1.order < o2.order -> -1
                o1.order == o2.order -> 0
                else -> 1
            }
        }
    }

    /**
     * Every flag starts false, and showNext does nothing until callers have set all six to true.
     */
    var appSettingsReady: Boolean = false

    var userReady: Boolean = false

    var popupReady: Boolean = false

    var announcementReady: Boolean = false

    var tradesOrderReady: Boolean = false

    var adReady: Boolean = false

    companion object {

        /**
         * Its initial capacity is the number of types (7), and add never stores a type twice, so
         * the queue cannot grow beyond that.
         */
        @JvmField
        val queue: PriorityQueue<PopupType> = PriorityQueue(
            PopupType.values().size,
            OrderComparator
        )

        @JvmField
        var popupInfoId: Int? = null

        @JvmField
        var popupInfoText: String? = null

        @JvmField
        var announcementContent: String? = null

        @JvmField
        var tradesOrderInfo: TradesOrderInfo.Order? = null

        /**
         * This value is sent as payType in TradesOrderEvent.
         */
        @JvmField
        var tradesOrderPosition: Int = 0

        @JvmField
        var tradesOrderType: TradesOrderType? = null

        @JvmField
        var popupAdWrapper: PopupAdWrapper? = null
    }

    fun add(type: PopupType) {
        // Repeated adds of a type that is still pending are ignored; adding Coupon twice leaves
        // one Coupon entry.
        if (!queue.contains(type)) {
            queue.add(type)
        }
    }

    // Shows the highest-priority pending popup once every source is ready.
    fun showNext() {
        // Each call removes and handles one type, so showing several queued popups takes repeated
        // calls.
        if (appSettingsReady && userReady &&
            announcementReady && popupReady &&
            tradesOrderReady && adReady &&
            queue.isNotEmpty()
        ) {
            // The isNotEmpty check keeps remove() from throwing. The type is removed before its
            // payload is checked, so a popup with null payload is dropped without posting
            // anything.
            when (queue.remove()) {
                // AppDisable, ForceLogin and ForceLogout carry no payload and only pass their
                // LiveData to PopupDismisser.
                PopupType.AppDisable -> {
                    PopupDismisser.dismiss(
                        liveData = appDisableLiveData
                    )
                }
                PopupType.Coupon -> {
                    // Both popupInfoId and popupInfoText must be non-null, or the coupon popup is
                    // discarded.
                    popupInfoId?.let { id ->
                        popupInfoText?.let { text ->
                            popupLiveData.postValue(
                                PopupInfoEvent(
                                    id = id,
                                    message = text
                                )
                            )
                        }
                    }
                }
                PopupType.Announcement -> {
                    announcementContent?.let { content ->
                        announcementLiveData.postValue(
                            AnnouncementEvent(
                                message = content
                            )
                        )
                    }
                }
                PopupType.ForceLogin -> {
                    PopupDismisser.dismiss(
                        liveData = forceLoginDialogLiveData
                    )
                }
                PopupType.ForceLogout -> {
                    PopupDismisser.dismiss(
                        liveData = forceLogoutDialogLiveData
                    )
                }
                // Only tradesOrderInfo is required, and tradesOrderType is passed through even
                // when it is null.
                PopupType.TradesOrder -> {
                    tradesOrderInfo?.let { info ->
                        tradesOrderLiveData.postValue(
                            TradesOrderEvent(
                                orderInfo = info,
                                payType = tradesOrderPosition,
                                tradesOrderType = tradesOrderType
                            )
                        )
                    }
                }
                PopupType.Ad -> {
                    popupAdWrapper?.let { wrapper ->
                        adLiveData.postValue(ShowAd(popupAdWrapper = wrapper))
                    }
                }
                null -> {
                    // No-op
                }
            }
        }
    }
}
