/*
 * Fetches search results and filter data as JSON over HTTP GET from the configured base URL and
 * maps them into model objects. Both public calls go through get, which drops null parameters,
 * URL-encodes the rest, runs the blocking read on an Rx io thread and delivers on the main thread.
 * Each call returns a cold Observable, so nothing is requested until someone subscribes, and every
 * subscription sends a new request. Any IO or JSON error, including a missing key, reaches the
 * subscriber as onError. isDirty and pendingItems are not changed by any method here.
 */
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

/** The app's client of the shop's search server at search_server_url; answers arrive on the main thread. */
class SearchRepository(context: Context) {
    /**
     * The base URL is joined directly to the path with no separator, so the string resource must
     * end with a slash.
     */
    private val baseUrl = context.getString(R.string.search_server_url)

    /** True until a page with items has arrived. */
    var isDirty = true

    /** Items waiting to be shown; the view model clears them once a page arrives. */
    var pendingItems: List<ProductListItem> = emptyList()

    /**
     * Each QueryOptions value becomes one query parameter, and get leaves out the null ones, such
     * as order when no order is chosen. Tags are joined with ", ", so the tags a and b are sent as
     * "a, b".
     */
    fun getSearchProductResult(keyword: String, queryOptions: QueryOptions, pagingInput: PagingInput) = with(queryOptions) {
        get(
            "search", "keyword" to keyword, "order" to order?.orderType, "categoryId" to shopCategoryId,
            "minPrice" to minPriceValue, "maxPrice" to maxPriceValue, "payType" to getPayTypeString(),
            "shippingType" to getShippingTypeString(), "preciseSearch" to isPreciseSearch, "locationId" to locationId,
            "tags" to selectedTags.joinToString { it.tag }, "offset" to pagingInput.offset, "limit" to pagingInput.limit.value
        )
    }.map { json ->
        val paging = json.getJSONObject("paging")
        // Every key read here must be present, because a missing one throws inside map and ends
        // the stream with onError.
        val range = json.getJSONObject("priceRange")
        val tags = json.getJSONArray("tags")
        // The tag group is shown only when the tags array is non-empty.
        SearchProductResultWrapper(
            json.getJSONArray("items").objects().map { ProductListItem(it.getInt("id"), it.getString("title"), it.getDouble("price")) },
            Paging(paging.getInt("count"), paging.getInt("totalCount"), paging.getInt("nextOffset")),
            SearchPriceRange(range.getDouble("min"), range.getDouble("max")),
            json.getString("provider"),
            ProductTagGroups(tags.length() > 0, List(tags.length()) { tags.getString(it) })
        )
    }

    /** The shop's category tree and its pay and shipping types. */
    fun getCategoryFilterData() = get("filters").map { json ->
        CategoryFilterData().apply {
            // toCategory recurses, so categories nested to any depth are read.
            categories = json.getJSONArray("categories").objects().map(::toCategory)
            payAndShippingType = PayAndShippingType(toTypes(json.getJSONArray("payTypes")), toTypes(json.getJSONArray("shippingTypes")))
        }
    }

    private fun get(path: String, vararg params: Pair<String, Any?>): Observable<JSONObject> {
        // Example: ("keyword", "red shirt") and ("order", null) give keyword=red+shirt, since
        // URLEncoder uses form encoding. Values pass through string templates, so true is sent as
        // "true".
        val query = params.filter { it.second != null }.joinToString("&") { "${it.first}=" + URLEncoder.encode("${it.second}", "UTF-8") }
        // fromCallable defers the request until subscription, and subscribeOn moves the blocking
        // readText off the main thread.
        return Observable.fromCallable { JSONObject(URL("$baseUrl$path?$query").readText()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Lists the array's elements by index; it throws if any element is not an object.
     */
    private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

    /**
     * Each child recurses in the same way, so a leaf needs an empty children array rather than a
     * missing one.
     */
    private fun toCategory(json: JSONObject): Category =
        Category(json.getInt("id"), json.getString("name"), json.getJSONArray("children").objects().map(::toCategory))

    /**
     * Used for both payTypes and shippingTypes, which share the same shape.
     */
    private fun toTypes(json: JSONArray) =
        json.objects().map { TypeForSearch(it.getString("key"), it.getString("name"), it.getBoolean("isDefault")) }
}
