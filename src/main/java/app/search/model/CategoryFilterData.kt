/*
 * Holds the categories and the pay and shipping types that the search filter offers.
 */
package app.search.model

class CategoryFilterData {
    var categories: List<Category>? = null
    var payAndShippingType: PayAndShippingType? = null
}
