/*
 * Pairs the pay types and shipping types offered for filtering search results.
 */
package app.search.model

data class PayAndShippingType(val payTypeList: List<TypeForSearch>, val shippingTypeList: List<TypeForSearch>)
