package app.core.util

import java.math.BigDecimal

object CurrencyUtils {
    private const val MAIN_CURRENCY = "TWD"

    /** The currency prices are shown and typed in. */
    var currencyCode = MAIN_CURRENCY

    /** Units of each currency that one unit of the main currency buys. */
    val exchangeRates = hashMapOf(MAIN_CURRENCY to BigDecimal.ONE)

    fun getCurrentCurrency(): String = currencyCode

    fun isMainCurrency(): Boolean = currencyCode == MAIN_CURRENCY

    /**
     * getValue throws NoSuchElementException for a currency with no rate, and at first only the
     * main currency has one.
     */
    fun getExchangeRate(currency: String): BigDecimal = exchangeRates.getValue(currency)
}
