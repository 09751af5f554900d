/*
 * The two kinds of trades order: online or in store.
 */
package app.notice.data.model.trade

enum class TradesOrderType {
    Online, Store
}
