package app

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.nineyi.R
import com.nineyi.search.result.SearchResultActivity
import com.nineyi.search.result.SearchResultFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.net.BindException
import java.net.URL

/** Runs the main looper until [done]: answers come back from Rx's io threads. */
fun idleUntil(done: () -> Boolean) {
    // 2000 tries with a 5 ms sleep each, so at least 10 seconds pass before timing out.
    repeat(2000) {
        if (done()) return
        // Sleeps first so the io thread can post its answer, then runs whatever reached the main
        // looper.
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
    error("timed out")
}

/** Launches the app for [keyword], with the stub server at the app's search_server_url (started once a JVM). */
fun launch(keyword: String): SearchResultFragment {
    // When the port is already bound by an earlier launch in this JVM, the BindException is
    // ignored.
    try {
        StubServer.start(URL(RuntimeEnvironment.getApplication().getString(R.string.search_server_url)).port)
    } catch (alreadyServing: BindException) {
    }
    val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultActivity::class.java)
        .putExtra(SearchResultActivity.EXTRA_KEYWORD, keyword)
    // setup() runs create through resume, so onViewCreated has run and the first search has been
    // sent.
    val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
    // single() throws unless the activity holds exactly one fragment.
    return activity.supportFragmentManager.fragments.single() as SearchResultFragment
}

/** The host's part of the README's run, not a test: launches the app for -Dkeyword and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        val fragment = launch(System.getProperty("keyword", "shirt"))
        val status = fragment.requireView().findViewById<TextView>(R.id.status)
        // Stops at the first rows or at the status message, whichever comes first.
        idleUntil { fragment.productAdapter.itemCount > 0 || status.isShown }
        println("Keyword: ${fragment.requireActivity().title}")
        println("${fragment.orderButton.text} | ${fragment.requireView().findViewById<TextView>(R.id.filter_button).text}")
        // The title is padded to 24 characters and the price printed 5 wide with no decimals.
        fragment.productAdapter.items.forEach { println("  %-24s %5.0f".format(it.title, it.price)) }
        if (status.isShown) println(status.text)
    }
}
