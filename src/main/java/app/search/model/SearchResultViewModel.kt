/*
 * Drives the search result screen. It keeps the keyword, order and query options, fetches result
 * pages through the repository, and publishes results, paging, price range, load state, filter
 * data and the active-filter count as live data. A NORMAL load replaces paging, and a LOAD_MORE
 * load continues from the last page's next offset. Once that offset is -1, further fetches are
 * skipped. Filter choices replace the query options and are counted when the next result arrives.
 */
package app.search.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.NineYiApp
import app.core.livedata.NonNullLiveData
import app.core.livedata.NonNullMutableLiveData
import app.core.service.fulfill.FulfillService
import app.core.util.Quadruple
import app.paging.Paging
import app.productlist.SearchOrder
import app.productlist.data.ProductListItem
import app.search.SearchRepository
import app.search.filter.ui.FilterOption
import app.search.filter.ui.filterDefaultPaymentTypes
import app.search.filter.ui.filterDefaultShippingTypes
import app.search.filter.ui.isItemSelected
import app.tag.model.ProductTagGroups
import com.apollographql.apollo.api.Input
import com.nineyi.data.model.search.SearchPriceRange
import com.nineyi.graphql.api.type.PagingInput
import common.rx.defaultSubscriber
import io.reactivex.disposables.CompositeDisposable

class SearchResultViewModel(
    injectApplication: Application,
    private val repo: SearchRepository,
) : AndroidViewModel(injectApplication) {

    private val disposables = CompositeDisposable()

    /**
     * Each emission carries the items, their paging, whether they extend the current list, and the
     * result provider.
     */
    private val searchResult = MutableLiveData<Quadruple<List<ProductListItem>, Paging, Boolean, String>>()
    val searchResultLive: LiveData<Quadruple<List<ProductListItem>, Paging, Boolean, String>> = searchResult

    private val priceRange = MutableLiveData<SearchPriceRange>()
    val priceRangeLive: LiveData<SearchPriceRange> = priceRange

    private val paging = MutableLiveData<Paging>()
    val pagingLive: LiveData<Paging> = paging

    /**
     * Set only after the last page: 0 when results exist, 1 when the search found nothing.
     */
    private val loadState = MutableLiveData<Int>()
    val loadStateLive: LiveData<Int> = loadState

    private val categoryList = MutableLiveData<List<Category>>()
    val categoryListLive: LiveData<List<Category>> = categoryList

    private val payAndShippingTypes = MutableLiveData<PayAndShippingType>()
    val payAndShippingTypesLive: LiveData<PayAndShippingType> = payAndShippingTypes

    var isLoadingMore = false

    private val historyKeywords = MutableLiveData<List<String>>()
    val historyKeywordsLive: LiveData<List<String>> = historyKeywords

    private val queryOptions = NonNullMutableLiveData(QueryOptions(getApplication()))
    val queryOptionsLive: NonNullLiveData<QueryOptions> = queryOptions

    private val keyword = NonNullMutableLiveData("")
    val keywordLive: NonNullLiveData<String> = keyword

    private val orderType = NonNullMutableLiveData(SearchOrder.DEFAULT)
    val orderTypeLive: NonNullLiveData<SearchOrder> = orderType

    /**
     * Read once when the view model is created, and written into the query options on every fetch.
     */
    val defaultLocationId = FulfillService.getInstance(NineYiApp.getAppContext()).getDefaultLocationId()

    private val filterCount = NonNullMutableLiveData(0)
    val filterCountLive: NonNullLiveData<Int> = filterCount

    private var productTagGroups: ProductTagGroups = ProductTagGroups(false, emptyList())

    fun onLoadStateChanged(type: ListLoadMode) {
        when (type) {
            ListLoadMode.NORMAL -> {
                // Replaces the previous search's paging before fetching, so the offset no longer
                // comes from it.
                paging.value = Paging()
                fetchSearchResult(false)
            }
            ListLoadMode.LOAD_MORE -> fetchSearchResult(true)
        }
    }

    fun fetchSearchResult(isLoadMore: Boolean) {
        if (!isSearchEnabled()) return
        queryOptions.value.locationId = defaultLocationId

        // Pages hold up to 50 items, and the offset is 0 when no paging is stored.
        val limit = Input(50, true)
        val pageOffset = paging.value?.nextOffset ?: 0

        val disposable = repo.getSearchProductResult(
            keyword = keywordLive.value,
            queryOptions = getQueryOptions(),
            pagingInput = PagingInput(
                limit = limit,
                offset = pageOffset
            )
        ).doOnNext { result ->
            if (result.dataList.isNotEmpty()) {
                // An empty page keeps the previous price range, tag groups and repository state.
                priceRange.value = result.priceRange
                repo.isDirty = false
                repo.pendingItems = emptyList()
                productTagGroups = result.productTagGroups
            }
            // Counts filters against the options used for this request, before the new paging is
            // stored.
            updateFilterCount()
            paging.value = result.paging
            // Checked against the new paging, so the load state is set only when this page is the
            // last. A last page with a non-zero count but a zero total leaves it unchanged.
            if (!isSearchEnabled()) {
                val page = result.paging
                when {
                    page.totalCount != 0 -> {
                        loadState.value = 0
                    }
                    page.count == 0 && page.totalCount == 0 -> {
                        loadState.value = 1
                    }
                }
            }
            searchResult.value = Quadruple(result.dataList, result.paging, isLoadMore, result.provider)
        }.subscribeWith(defaultSubscriber())
        disposables.add(disposable)
    }

    fun setKeyword(value: String) {
        keyword.value = value
    }

    /** The next search sorts by this order. */
    fun setOrder(order: SearchOrder) {
        orderType.value = order
        queryOptions.value.order = order
    }

    /** Loads the shop's categories and its pay and shipping types for the filter. */
    fun fetchCategoryFilterData() {
        disposables.add(repo.getCategoryFilterData().doOnNext {
            categoryList.value = it.categories
            payAndShippingTypes.value = it.payAndShippingType
        }.subscribeWith(defaultSubscriber()))
    }

    fun getQueryOptions(): QueryOptions {
        return queryOptions.value
    }

    /**
     * A missing paging counts as offset 0, so searching is enabled before the first page.
     */
    fun isSearchEnabled(): Boolean {
        return (paging.value?.nextOffset ?: 0) != -1
    }

    fun applyFilterOption(filterOption: FilterOption) {
        val current = getQueryOptions()
        // Builds a new options object instead of editing the current one, carrying over order and
        // location. selectedTags is not passed here and is set below from the filter.
        queryOptions.value = QueryOptions(
            current.application,
            current.order,
            current.shopCategoryId,
            current.originalMinPrice,
            current.originalMaxPrice,
            current.payType,
            current.shippingType,
            current.scoreThreshold,
            current.isResearch,
            current.isPreciseSearch,
            current.locationId
        ).apply {
            // 價格
            originalMinPrice = filterOption.minPrice
            originalMaxPrice = filterOption.maxPrice
            // 支付方式
            payType.clear()
            payType.addAll(filterOption.payTypes)
            // 物流方式
            shippingType.clear()
            shippingType.addAll(filterOption.shippingTypes)
            // 精確搜尋
            isPreciseSearch = filterOption.isPreciseSearch
            // 導航分類
            shopCategoryId = filterOption.categoryId

            selectedTags = filterOption.selectedTags
        }
    }

    override fun onCleared() {
        // Disposes pending repository calls so their callbacks no longer write to live data.
        disposables.clear()
        super.onCleared()
    }

    companion object {

        /**
         * Declared in the companion so it can read the view model's private live data. Each
         * selected tag counts one, and a category, precise search and any price bound count one
         * each. Every selected pay or shipping type that passes the default-type filter also
         * counts one. For example, 2 tags, category 5, precise search, a min price and one
         * shipping type give 6.
         */
        fun SearchResultViewModel.updateFilterCount() {
            var newFilterCount = queryOptions.value.selectedTags.size
            // A null category id, like 0, means no category.
            if ((queryOptions.value.shopCategoryId ?: 0) != 0) {
                newFilterCount += 1
            }
            if (queryOptions.value.isPreciseSearch) {
                newFilterCount += 1
            }
            if (!queryOptions.value.originalMaxPrice.isNullOrEmpty() ||
                !queryOptions.value.originalMinPrice.isNullOrEmpty()
            ) {
                newFilterCount += 1
            }
            // Before filter data has loaded, no pay or shipping types are counted.
            val shippingTypes = payAndShippingTypes.value?.shippingTypeList ?: listOf()
            for (shippingType in shippingTypes.filterDefaultShippingTypes()) {
                if (queryOptions.value.shippingType.isItemSelected(shippingType)) {
                    newFilterCount += 1
                }
            }
            val payTypes = payAndShippingTypes.value?.payTypeList ?: listOf()
            for (payType in payTypes.filterDefaultPaymentTypes()) {
                if (queryOptions.value.payType.isItemSelected(payType)) {
                    newFilterCount += 1
                }
            }
            // The count is posted, so observers receive it on the main thread in a later pass
            // rather than during this call.
            filterCount.postValue(newFilterCount)
        }
    }
}
