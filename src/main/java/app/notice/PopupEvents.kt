/*
 * Payloads sent to popups: an id with its message, an announcement's text, or an order with its
 * pay type and order type.
 */
package app.notice

import app.notice.data.model.trade.TradesOrderType
import app.notice.order.info.TradesOrderInfo

data class PopupInfoEvent(val id: Int, val message: String)

data class AnnouncementEvent(val message: String)

data class TradesOrderEvent(
    val orderInfo: TradesOrderInfo.Order,
    val payType: Int,
    val tradesOrderType: TradesOrderType?
)
