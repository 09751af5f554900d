package app.productlist.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.productlist.adapter.display.DisplayType
import app.productlist.data.ProductListItem

/** One text row a product: its title and price, larger in the LARGE display type. */
class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<ProductListItem>()
    private var displayType = DisplayType.LIST

    fun setDisplayType(type: DisplayType) {
        displayType = type
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = displayType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            textSize = if (viewType == DisplayType.LARGE.ordinal) 24f else 16f
            setPadding(16, 16, 16, 16)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).text = "%s  %.0f".format(item.title, item.price)
    }
}
