package com.nineyi.search.result

import android.widget.TextView
import app.idleUntil
import app.launch
import com.nineyi.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host's part of the README's run, not a test: launches the app for -Dkeyword and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        val fragment = launch(System.getProperty("keyword", "shirt"))
        val status = fragment.requireView().findViewById<TextView>(R.id.status)
        idleUntil { fragment.productAdapter.itemCount > 0 || status.isShown }
        println("Keyword: ${fragment.requireActivity().title}")
        println("${fragment.orderButton.text} | ${fragment.requireView().findViewById<TextView>(R.id.filter_button).text}")
        fragment.productAdapter.items.forEach { println("  %-24s %5.0f".format(it.title, it.price)) }
        if (status.isShown) println(status.text)
    }
}
