/*
 * Hosts the search screen: it takes its title from the keyword extra and adds
 * SearchResultFragment, passing the intent extras as the fragment's arguments.
 */
package com.nineyi.search.result

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** The start: shows [SearchResultFragment] for the keyword in the intent's [EXTRA_KEYWORD]. */
class SearchResultActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_KEYWORD)
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment and adding it again would stack a second one.
        if (savedInstanceState == null) {
            val fragment = SearchResultFragment().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        const val EXTRA_KEYWORD = "keyword"
    }
}
