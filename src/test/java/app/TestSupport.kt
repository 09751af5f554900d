package app

import android.content.Intent
import android.os.Looper
import com.nineyi.R
import com.nineyi.search.result.SearchResultActivity
import com.nineyi.search.result.SearchResultFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.net.BindException
import java.net.URL

/** Starts the stub server at the app's search_server_url, once a JVM. */
fun startStubServer() {
    try {
        StubServer.start(URL(RuntimeEnvironment.getApplication().getString(R.string.search_server_url)).port)
    } catch (alreadyServing: BindException) {
    }
}

/** Runs the main looper until [done]: answers come back from Rx's io threads. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Launches the app for [keyword] against the stub server. */
fun launch(keyword: String): SearchResultFragment {
    startStubServer()
    val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultActivity::class.java)
        .putExtra(SearchResultActivity.EXTRA_KEYWORD, keyword)
    val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
    return activity.supportFragmentManager.fragments.single() as SearchResultFragment
}
