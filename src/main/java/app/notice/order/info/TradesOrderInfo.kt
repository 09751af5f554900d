/*
 * Only a holder for the Order type, which carries a trades order code.
 */
package app.notice.order.info

class TradesOrderInfo {
    data class Order(val tradesOrderCode: String)
}
