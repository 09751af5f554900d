package app.search

import android.os.Looper
import app.core.util.CurrencyUtils
import app.idleUntil
import app.paging.Paging
import app.search.filter.ui.FilterOption
import app.search.model.ListLoadMode
import app.search.model.QueryOptions
import app.search.model.SearchResultViewModel
import app.startStubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var viewModel: SearchResultViewModel

    @Before
    fun setUp() {
        startStubServer()
        viewModel = SearchResultViewModel(app, SearchRepository(app))
    }

    private fun search(keyword: String, mode: ListLoadMode = ListLoadMode.NORMAL) = viewModel.run {
        setKeyword(keyword)
        val before = searchResultLive.value
        onLoadStateChanged(mode)
        idleUntil { searchResultLive.value !== before }
        shadowOf(Looper.getMainLooper()).idle()
        searchResultLive.value!!
    }

    @Test
    fun searchesPageByPageUntilTheLast() {
        val first = search("shirt")
        assertEquals(Paging(50, 55, 50), first.second)
        assertEquals(null, viewModel.loadStateLive.value)
        val last = search("shirt", ListLoadMode.LOAD_MORE)
        assertEquals(5, last.first.size)
        assertTrue(last.third)
        assertEquals(-1, last.second.nextOffset)
        assertEquals(0, viewModel.loadStateLive.value)
        assertFalse(viewModel.isSearchEnabled())

        search("bicycle")
        assertEquals(1, viewModel.loadStateLive.value)
    }

    @Test
    fun filterDataLoadsAndACategoryTakesItsChildren() {
        viewModel.fetchCategoryFilterData()
        idleUntil { viewModel.payAndShippingTypesLive.value != null }
        val clothing = viewModel.categoryListLive.value!!.first()
        assertEquals(listOf("Shirts", "Trousers"), clothing.getChildList().map { it.getName() })
        assertTrue(clothing.isParent() && clothing.getCount() == 2)
        assertFalse(clothing.childCategories[0].isParent())
        assertEquals(listOf(true, false, false), viewModel.payAndShippingTypesLive.value!!.payTypeList.map { it.isDefault })

        assertEquals(13, search("cotton").first.size)
        assertEquals(0, viewModel.filterCountLive.value)
        viewModel.applyFilterOption(FilterOption(null, null, setOf("CARD"), emptySet(), false, 1))
        assertEquals((1..11).toList() + 57, search("cotton").first.map { it.id })
        // The default pay type CARD is not counted.
        assertEquals(1, viewModel.filterCountLive.value)
    }

    @Test
    fun typedPricesAreDividedByTheRateInANonMainCurrency() {
        assertEquals(250.0, QueryOptions(app, originalMinPrice = "250").minPriceValue)
        val main = CurrencyUtils.currencyCode
        CurrencyUtils.exchangeRates["JPY"] = BigDecimal("4.5")
        CurrencyUtils.currencyCode = "JPY"
        try {
            val options = QueryOptions(app, originalMinPrice = "900", originalMaxPrice = "1350")
            assertEquals(200.0, options.minPriceValue)
            assertEquals(300.0, options.maxPriceValue)
        } finally {
            CurrencyUtils.currencyCode = main
        }
    }
}
