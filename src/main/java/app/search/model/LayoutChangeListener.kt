/*
 * Switches the search result list to a new layout when the layout dropdown closes. It swaps the
 * fragment's item decoration for a fresh one, sets the grid span and the adapter's display type,
 * and records the matching screen value for tracking. It then rebinds every item.
 */
package app.search.model

import app.productlist.ListLayoutType
import app.productlist.adapter.display.DisplayType
import app.productlist.decoration.ProductItemDecoration
import app.tracking.ga.GaScreen
import com.nineyi.search.result.SearchResultFragment
import com.nineyi.search.result.order.DropdownLayout

class LayoutChangeListener(
    private val fragment: SearchResultFragment,
    private val layoutType: ListLayoutType
) : DropdownLayout.OnCloseListener {
    override fun onClose() {
        fragment.apply {
            // Nothing changes unless a decoration is already set. The old one is removed first so
            // its spacing is not applied twice.
            itemDecoration?.let {
                productListView.removeItemDecoration(it)
                productListView.invalidateItemDecorations()
                val decoration = ProductItemDecoration()
                when (layoutType) {
                    ListLayoutType.LIST -> {
                        setupItemDecoration(decoration, layoutType)
                        productListView.addItemDecoration(decoration)
                        productListView.setViewSpan(1)
                        productAdapter.setDisplayType(DisplayType.LIST)
                        gaScreen = GaScreen.LIST
                    }
                    ListLayoutType.COMPACT -> {
                        setupItemDecoration(decoration, layoutType)
                        productListView.addItemDecoration(decoration)
                        // COMPACT is the only layout with two columns; LIST and BIG use one.
                        productListView.setViewSpan(2)
                        productAdapter.setDisplayType(DisplayType.GRID)
                        gaScreen = GaScreen.GRID
                    }
                    ListLayoutType.BIG -> {
                        setupItemDecoration(decoration, layoutType)
                        productListView.addItemDecoration(decoration)
                        productListView.setViewSpan(1)
                        productAdapter.setDisplayType(DisplayType.LARGE)
                        gaScreen = GaScreen.LARGE
                    }
                }
                // The new decoration is kept so the next close can remove it.
                itemDecoration = decoration
                // Rebinds all items so they redraw in the new display type.
                productAdapter.notifyDataSetChanged()
            }
        }
    }
}
