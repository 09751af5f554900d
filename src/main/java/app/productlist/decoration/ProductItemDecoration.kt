/*
 * Pads every side of each list item by spacing pixels; the fragment sets spacing from the chosen
 * layout.
 */
package app.productlist.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProductItemDecoration : RecyclerView.ItemDecoration() {
    var spacing = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
