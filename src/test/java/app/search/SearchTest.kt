package app.search

import app.core.util.CurrencyUtils
import app.idleUntil
import app.paging.Paging
import app.search.model.ListLoadMode
import app.search.model.QueryOptions
import app.search.model.SearchResultViewModel
import app.startStubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val viewModel = SearchResultViewModel(app, SearchRepository(app))

    private fun search(keyword: String, mode: ListLoadMode = ListLoadMode.NORMAL) = viewModel.run {
        startStubServer()
        setKeyword(keyword)
        val before = searchResultLive.value
        onLoadStateChanged(mode)
        idleUntil { searchResultLive.value !== before }
        searchResultLive.value!!
    }

    @Test
    fun searchesPageByPageUntilTheLast() {
        assertEquals(Paging(50, 55, 50), search("shirt").second)
        assertEquals(null, viewModel.loadStateLive.value)
        val last = search("shirt", ListLoadMode.LOAD_MORE)
        assertEquals(Paging(5, 55, -1), last.second)
        assertTrue(last.third)
        assertEquals(0, viewModel.loadStateLive.value)
        assertFalse(viewModel.isSearchEnabled())
        search("bicycle")
        assertEquals(1, viewModel.loadStateLive.value)
    }

    @Test
    fun typedPricesAreDividedByTheRateInANonMainCurrency() {
        assertEquals(250.0, QueryOptions(app, originalMinPrice = "250").minPriceValue)
        val main = CurrencyUtils.currencyCode
        CurrencyUtils.exchangeRates["JPY"] = BigDecimal("4.5")
        CurrencyUtils.currencyCode = "JPY"
        val prices = QueryOptions(app, originalMinPrice = "900", originalMaxPrice = "1350").run { minPriceValue to maxPriceValue }
        CurrencyUtils.currencyCode = main
        assertEquals(200.0 to 300.0, prices)
    }
}
