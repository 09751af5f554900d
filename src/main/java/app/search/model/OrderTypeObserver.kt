/*
 * Mirrors the chosen search order into the UI: it checks the order's type in the order layout and
 * shows the order's label on the fragment's order button.
 */
package app.search.model

import androidx.lifecycle.Observer
import app.productlist.SearchOrder
import com.nineyi.search.result.SearchResultFragment
import com.nineyi.search.result.order.SearchOrderLayout

class OrderTypeObserver(
    private val fragment: SearchResultFragment,
    private val orderLayout: SearchOrderLayout
) : Observer<SearchOrder> {
    override fun onChanged(order: SearchOrder) {
        orderLayout.defaultCheck = order.orderType
        fragment.orderButton.text = order.orderTypeString
    }
}
