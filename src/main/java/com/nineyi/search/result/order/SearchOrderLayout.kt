package com.nineyi.search.result.order

import android.content.Context
import android.util.AttributeSet
import app.productlist.SearchOrder

/**
 * The order dropdown: one item a [SearchOrder], in their order.
 */
class SearchOrderLayout(context: Context, attrs: AttributeSet?) : DropdownLayout(context, attrs) {
    /** The orderType of the checked item. */
    var defaultCheck: String? = null
        set(value) {
            field = value
            check(SearchOrder.values().indexOfFirst { it.orderType == value } + 1)
        }
}
