/*
 * Once the views are measured, sets the header offset to the filter bar's height. It removes
 * itself first so this runs only once.
 */
package app.search.model

import android.view.ViewTreeObserver
import com.nineyi.search.result.SearchResultFragment

class TabBarPreDrawListener(private val fragment: SearchResultFragment) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        fragment.tabBar.viewTreeObserver.removeOnPreDrawListener(this)
        fragment.headerLayout.offset = fragment.filterBar.measuredHeight
        return true
    }
}
