package com.nineyi.search.result

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ProductListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        layoutManager = GridLayoutManager(context, 1)
    }

    /** The number of columns. */
    fun setViewSpan(span: Int) {
        (layoutManager as GridLayoutManager).spanCount = span
    }
}
