package com.nineyi.search.result

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.idleUntil
import app.productlist.SearchOrder
import app.productlist.adapter.display.DisplayType
import app.startStubServer
import app.tracking.ga.GaScreen
import com.nineyi.R
import com.nineyi.search.result.order.SearchOrderLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchResultScreenTest {
    private lateinit var fragment: SearchResultFragment
    private lateinit var root: View

    @Before
    fun launch() {
        startStubServer()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultActivity::class.java)
            .putExtra(SearchResultActivity.EXTRA_KEYWORD, "shirt")
        val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        fragment = activity.supportFragmentManager.fragments.single() as SearchResultFragment
        root = fragment.requireView()
        idleUntil { rows().isNotEmpty() }
    }

    private fun rows() = fragment.productAdapter.items

    private fun choose(dropdown: Int, index: Int) {
        root.findViewById<LinearLayout>(dropdown).getChildAt(index).performClick()
    }

    @Test
    fun showsTheFirstPageAndLoadsTheNextAtTheEnd() {
        assertEquals(50, rows().size)
        fragment.productListView.scrollToPosition(49)
        idleUntil { rows().size == 55 }
    }

    @Test
    fun anOrderSortsTheRowsAndIsShown() {
        root.findViewById<View>(R.id.order_button).performClick()
        choose(R.id.order_dropdown, SearchOrder.PRICE_LOW.ordinal)
        idleUntil { rows().zipWithNext().all { (a, b) -> a.price <= b.price } }
        assertEquals(SearchOrder.PRICE_LOW.orderTypeString, fragment.orderButton.text)
        assertEquals(SearchOrder.PRICE_LOW.ordinal + 1, root.findViewById<SearchOrderLayout>(R.id.order_dropdown).checkedRadioButtonId)
    }

    @Test
    fun aLayoutSetsColumnsDisplayTypeAndOneDecoration() {
        val list = fragment.productListView
        root.findViewById<View>(R.id.layout_button).performClick()
        choose(R.id.layout_dropdown, 1)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(DisplayType.GRID.ordinal, fragment.productAdapter.getItemViewType(0))
        choose(R.id.layout_dropdown, 2)
        assertEquals(1, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(DisplayType.LARGE.ordinal, fragment.productAdapter.getItemViewType(0))
        assertEquals(GaScreen.LARGE, fragment.gaScreen)
        assertEquals(1, list.itemDecorationCount)
    }

    @Test
    fun theHeaderIsOffsetByTheFilterBar() {
        assertTrue(fragment.filterBar.measuredHeight > 0)
        assertEquals(fragment.filterBar.measuredHeight, fragment.headerLayout.offset)
    }

    @Test
    fun theFilterPanelNarrowsTheRowsAndShowsTheCount() {
        val filterButton = root.findViewById<Button>(R.id.filter_button)
        idleUntil { filterButton.performClick(); root.findViewById<LinearLayout>(R.id.pay_types).childCount > 0 }
        root.findViewById<EditText>(R.id.min_price).setText("300")
        root.findViewById<EditText>(R.id.max_price).setText("500")
        root.findViewWithTag<CheckBox>("ATM").isChecked = true
        root.findViewById<View>(R.id.apply).performClick()
        idleUntil { rows().size < 50 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3, 5, 7, 19, 21, 23, 37, 39, 53, 55), rows().map { it.id })
        assertEquals(fragment.getString(R.string.filter, 2), filterButton.text)
    }
}
