/*
 * One search result: product id, title and price, read from the search JSON.
 */
package app.productlist.data

data class ProductListItem(val id: Int, val title: String, val price: Double)
