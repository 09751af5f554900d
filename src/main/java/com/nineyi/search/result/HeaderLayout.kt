package com.nineyi.search.result

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The content under the tab bar; [offset] is the room left at its top for the bar.
 */
class HeaderLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var offset = 0
        set(value) {
            field = value
            setPadding(0, value, 0, 0)
        }
}
