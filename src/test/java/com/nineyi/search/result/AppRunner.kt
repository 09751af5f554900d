package com.nineyi.search.result

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.idleUntil
import app.startStubServer
import com.nineyi.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part of the README's run, not a test: starts the stub server, launches the app for
 * -Dkeyword and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        startStubServer()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultActivity::class.java)
            .putExtra(SearchResultActivity.EXTRA_KEYWORD, System.getProperty("keyword", "shirt"))
        val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as SearchResultFragment
        val status = activity.findViewById<TextView>(R.id.status)
        idleUntil { fragment.productAdapter.itemCount > 0 || status.visibility == View.VISIBLE }
        println("Keyword: ${activity.title}")
        println("Order: ${fragment.orderButton.text}  |  ${activity.findViewById<Button>(R.id.filter_button).text}")
        fragment.productAdapter.items.forEach { println("  %-26s %6.0f".format(it.title, it.price)) }
        if (status.visibility == View.VISIBLE) println(status.text)
    }
}
