package app.productlist

/** orderType is the key sent to the server; orderTypeString is the label shown. */
enum class SearchOrder(val orderType: String, val orderTypeString: String) {
    /**
     * Declaration order is the dropdown's order: item index is the ordinal, and the item id is
     * ordinal + 1.
     */
    DEFAULT("Default", "Recommended"),
    PRICE_LOW("PriceLow", "Price: low to high"),
    PRICE_HIGH("PriceHigh", "Price: high to low")
}
