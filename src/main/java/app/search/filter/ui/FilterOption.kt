package app.search.filter.ui

import app.search.model.TypeForSearch
import com.nineyi.productfilter.data.SelectedItemTag

/** What the filter panel applies; prices are the strings as typed. */
data class FilterOption(
    val minPrice: String?,
    val maxPrice: String?,
    val payTypes: Set<String>,
    val shippingTypes: Set<String>,
    val isPreciseSearch: Boolean,
    val categoryId: Int?,
    val selectedTags: List<SelectedItemTag> = emptyList()
)

/**
 * Drops the types with isDefault set; it is the same filter as filterDefaultShippingTypes.
 */
fun List<TypeForSearch>.filterDefaultPaymentTypes() = filterNot { it.isDefault }

fun List<TypeForSearch>.filterDefaultShippingTypes() = filterNot { it.isDefault }

/** Whether this set of selected keys holds the type. */
fun Set<String>.isItemSelected(type: TypeForSearch) = contains(type.key)
