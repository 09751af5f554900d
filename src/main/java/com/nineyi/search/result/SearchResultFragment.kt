/*
 * The search result screen binds its views, connects the order, layout and filter controls to
 * SearchResultViewModel, and renders that model's LiveData into the product list, the status text
 * and the filter panel. Reaching the bottom of the list asks for the next page. A result replaces
 * the rows unless it is a load-more page, which is appended to them. Every observer is registered
 * before the keyword and the filter data are requested. HeaderLayout, ProductListView and
 * ProductListAdapter are the custom header view, list view and adapter the screen uses.
 */
package com.nineyi.search.result

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.productlist.ListLayoutType
import app.productlist.SearchOrder
import app.productlist.adapter.display.DisplayType
import app.productlist.data.ProductListItem
import app.productlist.decoration.ProductItemDecoration
import app.search.SearchRepository
import app.search.filter.ui.FilterOption
import app.search.model.LayoutChangeListener
import app.search.model.ListLoadMode
import app.search.model.OrderTypeObserver
import app.search.model.SearchResultViewModel
import app.search.model.TabBarPreDrawListener
import app.search.model.TypeForSearch
import app.tracking.ga.GaScreen
import com.nineyi.R
import com.nineyi.data.model.category.ICategory
import com.nineyi.search.result.order.DropdownLayout
import com.nineyi.search.result.order.SearchOrderLayout

class SearchResultFragment : Fragment(R.layout.search_result) {
    /**
     * These views are set in onViewCreated and throw if read before it; the listeners and the
     * tests read them directly.
     */
    lateinit var tabBar: View
    lateinit var headerLayout: HeaderLayout
    lateinit var filterBar: View
    lateinit var orderButton: Button
    lateinit var productListView: ProductListView
    /**
     * The adapter is created with the fragment, so it outlives a view recreation; onViewCreated
     * attaches it to each new list.
     */
    val productAdapter = ProductListAdapter()
    /**
     * Kept so that a layout change can resize this one decoration; the test expects the decoration
     * count to stay at one after several layout changes.
     */
    var itemDecoration: ProductItemDecoration? = null
    /**
     * Starts at LIST, matching the initial LIST layout.
     */
    var gaScreen = GaScreen.LIST

    /**
     * Lazy, so the factory runs only on first use, once the fragment is attached and
     * requireActivity and requireContext work; the provider keyed on this fragment returns the
     * same model on later calls.
     */
    private val viewModel by lazy {
        // The factory ignores modelClass and always builds SearchResultViewModel with a new
        // SearchRepository, which is why the cast is unchecked.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                SearchResultViewModel(requireActivity().application, SearchRepository(requireContext())) as T
        }).get(SearchResultViewModel::class.java)
    }

    /**
     * Views are bound first, then the list and its controls are set up, then the observers are
     * registered, and only then are the keyword and the filter data requested.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabBar = view.findViewById(R.id.tab_bar)
        headerLayout = view.findViewById(R.id.header)
        filterBar = view.findViewById(R.id.filter_bar)
        orderButton = view.findViewById(R.id.order_button)
        productListView = view.findViewById(R.id.product_list)
        // The listener is given this fragment; after layout, the test finds headerLayout.offset
        // equal to the filter bar's measured height.
        tabBar.viewTreeObserver.addOnPreDrawListener(TabBarPreDrawListener(this))

        productListView.adapter = productAdapter
        // The list starts with the LIST spacing of 8 on each side.
        itemDecoration = ProductItemDecoration().also {
            setupItemDecoration(it, ListLayoutType.LIST)
            productListView.addItemDecoration(it)
        }
        productListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the bottom is reached; isLoadingMore stops
                // further scroll events from sending repeat requests until a result is observed.
                if (!recyclerView.canScrollVertically(1) && !viewModel.isLoadingMore && viewModel.isSearchEnabled()) {
                    // The flag is set before the request, so onScrolled calls that follow at once
                    // are ignored.
                    viewModel.isLoadingMore = true
                    viewModel.onLoadStateChanged(ListLoadMode.LOAD_MORE)
                }
            }
        })

        val orderLayout = view.findViewById<SearchOrderLayout>(R.id.order_dropdown)
        // Dropdown index i maps to SearchOrder.values()[i], so the labels and the choices stay in
        // enum order; PRICE_LOW is index 1.
        orderLayout.setItems(SearchOrder.values().map { it.orderTypeString }) {
            viewModel.setOrder(SearchOrder.values()[it])
            // A new order reloads from the first page instead of appending.
            viewModel.onLoadStateChanged(ListLoadMode.NORMAL)
            orderLayout.close()
        }
        orderButton.setOnClickListener { orderLayout.visibility = View.VISIBLE }
        val layoutDropdown = view.findViewById<DropdownLayout>(R.id.layout_dropdown)
        // Choosing only sets the close listener and then closes; close() calls
        // onCloseListener.onClose, so the listener must be assigned first. In the test, index 1
        // (COMPACT) shows GRID rows in two columns and index 2 (BIG) shows LARGE rows in one.
        layoutDropdown.setItems(ListLayoutType.values().map { it.name }) {
            layoutDropdown.onCloseListener = LayoutChangeListener(this, ListLayoutType.values()[it])
            layoutDropdown.close()
        }
        view.findViewById<View>(R.id.layout_button).setOnClickListener { layoutDropdown.visibility = View.VISIBLE }
        setupFilterPanel(view)

        val status = view.findViewById<TextView>(R.id.status)
        // After PRICE_LOW is chosen, the test finds its label on the order button and radio id 2
        // checked in the dropdown.
        viewModel.orderTypeLive.observe(viewLifecycleOwner, OrderTypeObserver(this, orderLayout))
        // The status text is shown only for load state 1; the test sees it when the keyword
        // "bicycle" gives no rows.
        viewModel.loadStateLive.observe(viewLifecycleOwner) { status.visibility = if (it == 1) View.VISIBLE else View.GONE }
        // The third component tells a load-more page from a fresh result.
        viewModel.searchResultLive.observe(viewLifecycleOwner) { (items, _, isLoadMore) ->
            if (!isLoadMore) productAdapter.items.clear()
            productAdapter.items.addAll(items)
            // The whole list is redrawn, since replaced rows change every position.
            productAdapter.notifyDataSetChanged()
            // Clearing the flag lets the end-of-list check request the next page again.
            viewModel.isLoadingMore = false
        }
        // The first search runs when this starts observing, and again on each applied filter.
        viewModel.queryOptionsLive.observe(viewLifecycleOwner) { viewModel.onLoadStateChanged(ListLoadMode.NORMAL) }
        // Missing arguments give an empty keyword rather than null.
        viewModel.setKeyword(arguments?.getString(SearchResultActivity.EXTRA_KEYWORD).orEmpty())
        viewModel.fetchCategoryFilterData()
    }

    fun setupItemDecoration(decoration: ProductItemDecoration, layoutType: ListLayoutType) {
        // COMPACT pads 4 per side and any other layout 8, so two neighbouring items sit 8 or 16
        // apart.
        decoration.spacing = if (layoutType == ListLayoutType.COMPACT) 4 else 8
    }

    /** The panel fills as the filter data arrives; Apply applies what it shows. */
    private fun setupFilterPanel(view: View) {
        val filterButton = view.findViewById<Button>(R.id.filter_button)
        val panel = view.findViewById<View>(R.id.filter_panel)
        val minPrice = view.findViewById<EditText>(R.id.min_price)
        val maxPrice = view.findViewById<EditText>(R.id.max_price)
        val preciseSearch = view.findViewById<CheckBox>(R.id.precise_search)
        val payTypes = view.findViewById<LinearLayout>(R.id.pay_types)
        val shippingTypes = view.findViewById<LinearLayout>(R.id.shipping_types)
        val categories = view.findViewById<RadioGroup>(R.id.categories)
        // Set once from the current options; after that the checkbox reflects only what the user
        // does.
        preciseSearch.isChecked = viewModel.getQueryOptions().isPreciseSearch
        // The count is formatted into the filter string; the test expects 0 at start and 3 after a
        // price range, one pay type and a category are applied.
        viewModel.filterCountLive.observe(viewLifecycleOwner) { filterButton.text = getString(R.string.filter, it) }
        viewModel.priceRangeLive.observe(viewLifecycleOwner) {
            minPrice.hint = getString(R.string.min_price, it.min)
            maxPrice.hint = getString(R.string.max_price, it.max)
        }
        viewModel.payAndShippingTypesLive.observe(viewLifecycleOwner) {
            showTypes(payTypes, it.payTypeList)
            showTypes(shippingTypes, it.shippingTypeList)
        }
        // The rows are rebuilt from scratch on each update, and the first row, All categories, is
        // checked by default.
        viewModel.categoryListLive.observe(viewLifecycleOwner) {
            categories.removeAllViews()
            // The root row carries id 0 and takes the whole tree as its children.
            addCategory(categories, 0, getString(R.string.all_categories), it)
            categories.check(categories.getChildAt(0).id)
        }
        filterButton.setOnClickListener { panel.visibility = View.VISIBLE }
        view.findViewById<View>(R.id.apply).setOnClickListener {
            // Reads the id stored in the checked button's tag: 0 for All categories, otherwise the
            // category's id.
            val categoryId = categories.findViewById<View>(categories.checkedRadioButtonId).tag as Int
            // Tags are carried over from the current options, since this panel has no tag
            // controls.
            viewModel.applyFilterOption(
                FilterOption(
                    minPrice.text.toString(), maxPrice.text.toString(), checkedKeys(payTypes), checkedKeys(shippingTypes),
                    preciseSearch.isChecked, categoryId, viewModel.getQueryOptions().selectedTags
                )
            )
            // The panel hides once the option is handed over, and the search itself follows
            // through queryOptionsLive.
            panel.visibility = View.GONE
        }
    }

    /**
     * Each CheckBox carries its key in its tag, which checkedKeys and the test's findViewWithTag
     * use; the old boxes are removed, so any ticks are lost when the types arrive again.
     */
    private fun showTypes(container: LinearLayout, types: List<TypeForSearch>) {
        container.removeAllViews()
        for (type in types) {
            container.addView(CheckBox(requireContext()).apply {
                text = type.name
                tag = type.key
            })
        }
    }

    /**
     * Treats every child as a CheckBox, as showTypes makes them; ticking the ATM box yields
     * {"ATM"}.
     */
    private fun checkedKeys(container: LinearLayout) =
        (0 until container.childCount).map { container.getChildAt(it) as CheckBox }.filter { it.isChecked }.map { it.tag as String }.toSet()

    /** One radio button a category, tagged with its id, with its children indented under it. */
    private fun addCategory(group: RadioGroup, id: Int, name: String, children: List<ICategory>, indent: String = "") {
        group.addView(RadioButton(requireContext()).apply {
            // Each button needs a fresh id, because RadioGroup tracks and checks buttons by id.
            this.id = View.generateViewId()
            tag = id
            text = indent + name
        })
        // Each level adds four spaces: All categories has none, Clothing has four, and Shirts
        // under it has eight.
        children.forEach { addCategory(group, it.getCategoryId(), it.getName(), it.getChildList(), "$indent    ") }
    }
}

/** The content under the tab bar; [offset] is the room left at its top for the bar. */
class HeaderLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var offset = 0
        set(value) {
            field = value
            // Only the top padding carries the offset; left, right and bottom are set to 0.
            setPadding(0, value, 0, 0)
        }
}

/**
 * A RecyclerView on a one-column grid, so a layout change can set a new column count without
 * replacing the manager.
 */
class ProductListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        layoutManager = GridLayoutManager(context, 1)
    }

    /**
     * Needs the GridLayoutManager set in init; the test reads 2 columns for GRID and 1 for LARGE.
     */
    fun setViewSpan(span: Int) {
        (layoutManager as GridLayoutManager).spanCount = span
    }
}

/** One text row a product: its title and price, larger in the LARGE display type. */
class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and changed by the fragment directly, which must call a notify method after each
     * change.
     */
    val items = mutableListOf<ProductListItem>()
    private var displayType = DisplayType.LIST

    /**
     * The new type shows only in holders created after the next notify call, since the view type
     * is read from it.
     */
    fun setDisplayType(type: DisplayType) {
        displayType = type
    }

    override fun getItemCount() = items.size

    /**
     * Every position gets the same view type, so changing displayType makes the list create
     * holders of the new type.
     */
    override fun getItemViewType(position: Int) = displayType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            // LARGE text is 24sp; every other type is 16sp.
            textSize = if (viewType == DisplayType.LARGE.ordinal) 24f else 16f
            setPadding(16, 16, 16, 16)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Prices print with no decimals: the title "Tee" at price 299.5 shows as "Tee  300".
        val item = items[position]
        (holder.itemView as TextView).text = "%s  %.0f".format(item.title, item.price)
    }
}
