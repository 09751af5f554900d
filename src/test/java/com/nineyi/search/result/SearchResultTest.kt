/*
 * Robolectric tests that launch the search screen for "shirt" against StubServer and drive it with
 * clicks. Each test waits with idleUntil, because answers come from Rx io threads and the main
 * looper must be pumped to deliver them. The tests cover paging and the empty result, sort order,
 * layout switching, the header offset, filtering by the panel, and price conversion in a non-main
 * currency.
 */
package com.nineyi.search.result

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.core.util.CurrencyUtils
import app.idleUntil
import app.launch
import app.productlist.SearchOrder
import app.productlist.adapter.display.DisplayType
import app.search.model.QueryOptions
import com.nineyi.R
import com.nineyi.search.result.order.SearchOrderLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class SearchResultTest {
    private lateinit var fragment: SearchResultFragment
    /**
     * A getter, so it always reads the current fragment's adapter, even after launch replaces the
     * fragment.
     */
    private val rows get() = fragment.productAdapter.items
    private val view get() = fragment.requireView()

    @Before
    fun setUp() {
        // Each test starts with the first page already shown.
        fragment = launch("shirt")
        idleUntil { rows.isNotEmpty() }
    }

    /**
     * child picks a row inside a ViewGroup; for example, order_dropdown child 1 is PRICE_LOW's
     * button.
     */
    private fun click(id: Int, child: Int? = null) {
        val clicked = view.findViewById<View>(id)
        (if (child == null) clicked else (clicked as ViewGroup).getChildAt(child)).performClick()
    }

    @Test
    fun pagesLoadAtTheListsEndUntilTheLastAndNothingFoundShows() {
        // The first page holds 50 rows, and scrolling to the end adds exactly one more.
        assertEquals(50, rows.size)
        fragment.productListView.scrollToPosition(49)
        idleUntil { rows.size == 51 }
        // Reassigning fragment makes rows and view follow the new screen.
        fragment = launch("bicycle")
        idleUntil { view.findViewById<View>(R.id.status).visibility == View.VISIBLE && rows.isEmpty() }
    }

    @Test
    fun anOrderSortsTheRowsAndIsShown() {
        click(R.id.order_button)
        // Clicking the button at index 1 calls the dropdown's onChoose(1).
        click(R.id.order_dropdown, SearchOrder.PRICE_LOW.ordinal)
        // Waits until the prices never decrease, as in 120, 120, 300.
        idleUntil { rows.zipWithNext().all { (a, b) -> a.price <= b.price } }
        assertEquals(SearchOrder.PRICE_LOW.orderTypeString, fragment.orderButton.text)
        // Radio ids start at 1, so PRICE_LOW at ordinal 1 has id 2.
        assertEquals(SearchOrder.PRICE_LOW.ordinal + 1, view.findViewById<SearchOrderLayout>(R.id.order_dropdown).checkedRadioButtonId)
    }

    @Test
    fun aLayoutSetsColumnsDisplayTypeAndOneDecoration() {
        val list = fragment.productListView
        fun shown() = (list.layoutManager as GridLayoutManager).spanCount to fragment.productAdapter.getItemViewType(0)
        click(R.id.layout_button)
        // The layout change happens on close, so shown() can be checked at once with no wait.
        click(R.id.layout_dropdown, 1)
        assertEquals(2 to DisplayType.GRID.ordinal, shown())
        click(R.id.layout_dropdown, 2)
        assertEquals(1 to DisplayType.LARGE.ordinal, shown())
        // Three layout choices still leave a single decoration.
        assertEquals(1, list.itemDecorationCount)
    }

    @Test
    fun theHeaderIsOffsetByTheFilterBar() {
        // A non-zero height, so the equality below shows the offset was really applied.
        assertTrue(fragment.filterBar.measuredHeight > 0)
        assertEquals(fragment.filterBar.measuredHeight, fragment.headerLayout.offset)
    }

    @Test
    fun theFilterPanelNarrowsTheRowsAndShowsTheCount() {
        val filterButton = view.findViewById<TextView>(R.id.filter_button)
        assertEquals(fragment.getString(R.string.filter, 0), filterButton.text)
        // Reopens the panel until the pay types arrive, which shows as a checkbox tagged ATM.
        idleUntil { click(R.id.filter_button); view.findViewWithTag<CheckBox>("ATM") != null }
        val categories = view.findViewById<ViewGroup>(R.id.categories)
        // Trimmed to drop the indent; the order is depth-first, as addCategory walks the tree.
        val names = (0 until categories.childCount).map { (categories.getChildAt(it) as TextView).text.trim() }
        assertEquals(listOf("All categories", "Clothing", "Shirts", "Trousers", "Home", "Kitchen"), names)
        view.findViewById<EditText>(R.id.min_price).setText("300")
        view.findViewById<EditText>(R.id.max_price).setText("500")
        view.findViewWithTag<CheckBox>("ATM").isChecked = true
        // A parent category takes its children's products.
        click(R.id.categories, 1)
        click(R.id.apply)
        // The count of 3 here comes from the price range, ATM and Clothing together.
        idleUntil { rows.size < 50 && filterButton.text == fragment.getString(R.string.filter, 3) }
        // The exact ids of the rows that match all three filters.
        assertEquals(listOf(3, 5, 7, 19, 21, 23, 37, 39), rows.map { it.id })
    }

    @Test
    fun typedPricesAreDividedByTheRateInANonMainCurrency() {
        val app = fragment.requireActivity().application
        // Rates are per unit of the main currency: 4.5 JPY for each TWD.
        CurrencyUtils.exchangeRates["JPY"] = BigDecimal("4.5")
        CurrencyUtils.currencyCode = "JPY"
        // 900 / 4.5 = 200 and 1350 / 4.5 = 300; both values are read while JPY is the current
        // currency.
        val prices = QueryOptions(app, originalMinPrice = "900", originalMaxPrice = "1350").run { minPriceValue to maxPriceValue }
        // Restored before the assert, so a failing assert does not leave JPY set for later tests.
        CurrencyUtils.currencyCode = "TWD"
        assertEquals(200.0 to 300.0, prices)
    }
}
