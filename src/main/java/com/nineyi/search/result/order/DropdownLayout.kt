package com.nineyi.search.result.order

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import app.productlist.SearchOrder

/** A list of choices shown under the bar; closing it hides it and tells the [OnCloseListener]. */
open class DropdownLayout(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {
    interface OnCloseListener {
        fun onClose()
    }

    var onCloseListener: OnCloseListener? = null

    /** One radio button a label, with the ids 1, 2, …; choosing one calls [onChoose] with its index. */
    fun setItems(labels: List<String>, onChoose: (Int) -> Unit) {
        // Ids start at 1, so the third label has id 3; SearchOrderLayout relies on id = index + 1.
        // A second call appends after the first set of items.
        labels.forEachIndexed { index, label ->
            addView(RadioButton(context).apply {
                id = index + 1
                text = label
                setOnClickListener { onChoose(index) }
            })
        }
    }

    fun close() {
        visibility = GONE
        // The view is hidden before the listener runs. The listener stays set and runs again on
        // every later close.
        onCloseListener?.onClose()
    }
}

/** The order dropdown: one item a [SearchOrder], in their order. */
class SearchOrderLayout(context: Context, attrs: AttributeSet?) : DropdownLayout(context, attrs) {
    /** The orderType of the checked item. */
    var defaultCheck: String? = null
        set(value) {
            field = value
            // For example, PriceLow is index 1, so its id is 2. A value with no match checks id 0,
            // which no item has.
            check(SearchOrder.values().indexOfFirst { it.orderType == value } + 1)
        }
}
