package app.search

import android.content.Context
import app.paging.Paging
import app.productlist.data.ProductListItem
import app.search.model.Category
import app.search.model.CategoryFilterData
import app.search.model.PayAndShippingType
import app.search.model.QueryOptions
import app.search.model.SearchProductResultWrapper
import app.search.model.TypeForSearch
import app.tag.model.ProductTagGroups
import com.nineyi.R
import com.nineyi.data.model.search.SearchPriceRange
import com.nineyi.graphql.api.type.PagingInput
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

/**
 * The app's client of the shop's search server (HTTP + JSON), whose address is the setting
 * search_server_url. Answers arrive on the main thread.
 */
class SearchRepository(context: Context) {
    private val baseUrl = context.getString(R.string.search_server_url)

    /** True until a page with items has arrived. */
    var isDirty = true

    /** Items waiting to be shown; the view model clears them once a page arrives. */
    var pendingItems: List<ProductListItem> = emptyList()

    fun getSearchProductResult(
        keyword: String,
        queryOptions: QueryOptions,
        pagingInput: PagingInput
    ): Observable<SearchProductResultWrapper> {
        val params = mapOf(
            "keyword" to keyword,
            "order" to queryOptions.order?.orderType,
            "categoryId" to queryOptions.shopCategoryId,
            "minPrice" to queryOptions.minPriceValue,
            "maxPrice" to queryOptions.maxPriceValue,
            "payType" to queryOptions.getPayTypeString(),
            "shippingType" to queryOptions.getShippingTypeString(),
            "preciseSearch" to queryOptions.isPreciseSearch,
            "locationId" to queryOptions.locationId,
            "tags" to queryOptions.selectedTags.joinToString { it.tag },
            "offset" to pagingInput.offset,
            "limit" to pagingInput.limit.value
        ).entries.filter { it.value != null }
            .joinToString("&") { "${it.key}=" + URLEncoder.encode(it.value.toString(), "UTF-8") }
        return get("search?$params").map { json ->
            val paging = json.getJSONObject("paging")
            val range = json.getJSONObject("priceRange")
            val tags = json.getJSONArray("tags")
            SearchProductResultWrapper(
                dataList = json.getJSONArray("items").objects().map {
                    ProductListItem(it.getInt("id"), it.getString("title"), it.getDouble("price"))
                },
                paging = Paging(paging.getInt("count"), paging.getInt("totalCount"), paging.getInt("nextOffset")),
                priceRange = SearchPriceRange(range.getDouble("min"), range.getDouble("max")),
                provider = json.getString("provider"),
                productTagGroups = ProductTagGroups(tags.length() > 0, List(tags.length()) { tags.getString(it) })
            )
        }
    }

    /** The shop's category tree and its pay and shipping types. */
    fun getCategoryFilterData(): Observable<CategoryFilterData> = get("filters").map { json ->
        CategoryFilterData().apply {
            categories = json.getJSONArray("categories").objects().map(::toCategory)
            payAndShippingType = PayAndShippingType(
                json.getJSONArray("payTypes").objects().map(::toType),
                json.getJSONArray("shippingTypes").objects().map(::toType)
            )
        }
    }

    private fun get(path: String): Observable<JSONObject> =
        Observable.fromCallable { JSONObject(URL(baseUrl + path).readText()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

    private fun toCategory(json: JSONObject): Category =
        Category(json.getInt("id"), json.getString("name"), json.getJSONArray("children").objects().map(::toCategory))

    private fun toType(json: JSONObject) =
        TypeForSearch(json.getString("key"), json.getString("name"), json.getBoolean("isDefault"))
}
