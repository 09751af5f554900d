/*
 * Holds the mutable search options: order, category, price bounds, pay and shipping types, the
 * precise-search flag, location and tags. Prices are kept as typed and converted into the main
 * currency only when read.
 */
package app.search.model

import android.app.Application
import app.core.config.AppConfig
import app.core.util.CurrencyUtils
import app.productlist.SearchOrder
import com.nineyi.productfilter.data.SelectedItemTag
import java.math.BigDecimal
import java.math.RoundingMode

data class QueryOptions(
    val application: Application,
    var order: SearchOrder? = null,
    var shopCategoryId: Int? = null,
    var originalMinPrice: String? = null,
    var originalMaxPrice: String? = null,
    val payType: HashSet<String> = hashSetOf(),
    val shippingType: HashSet<String> = hashSetOf(),
    var scoreThreshold: Double? = null,
    var isResearch: Boolean? = null,
    var isPreciseSearch: Boolean = AppConfig.isPreciseSearchDefault,
    var locationId: Int? = null,
    var selectedTags: List<SelectedItemTag> = emptyList()
) {

    /**
     * Outside the main currency, the typed value is divided by the current currency's exchange
     * rate and keeps the typed value's scale, so "100" at rate 3 gives 33.3. In that branch a
     * non-numeric string throws. In the main currency it gives null instead, and an empty string
     * gives null in both cases.
     */
    val maxPriceValue: Double?
        get() = originalMaxPrice?.let {
            if (!CurrencyUtils.isMainCurrency() && it.isNotEmpty()) {
                val exchangeRate = CurrencyUtils.getExchangeRate(CurrencyUtils.getCurrentCurrency())
                BigDecimal.valueOf(it.toDouble()).divide(exchangeRate, RoundingMode.HALF_EVEN).toDouble()
            } else {
                it.toDoubleOrNull()
            }
        }

    val minPriceValue: Double?
        get() = originalMinPrice?.let {
            if (!CurrencyUtils.isMainCurrency() && it.isNotEmpty()) {
                val exchangeRate = CurrencyUtils.getExchangeRate(CurrencyUtils.getCurrentCurrency())
                BigDecimal.valueOf(it.toDouble()).divide(exchangeRate, RoundingMode.HALF_EVEN).toDouble()
            } else {
                it.toDoubleOrNull()
            }
        }

    fun getPayTypeString(): String {
        return payType.joinToString()
    }

    fun getShippingTypeString(): String {
        return shippingType.joinToString()
    }
}
