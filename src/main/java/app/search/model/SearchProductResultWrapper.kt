/*
 * Bundles one page of search results with its paging, price range, provider and tag groups, as
 * read by the view model.
 */
package app.search.model

import app.paging.Paging
import app.productlist.data.ProductListItem
import app.tag.model.ProductTagGroups
import com.nineyi.data.model.search.SearchPriceRange

data class SearchProductResultWrapper(
    val dataList: List<ProductListItem>,
    val paging: Paging,
    val priceRange: SearchPriceRange,
    val provider: String,
    val productTagGroups: ProductTagGroups
)
