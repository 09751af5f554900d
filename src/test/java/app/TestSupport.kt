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

/** Runs the main looper until [done]: answers come back from Rx's io threads. */
fun idleUntil(done: () -> Boolean) {
    repeat(2000) {
        if (done()) return
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
    error("timed out")
}

/** Launches the app for [keyword], with the stub server at the app's search_server_url (started once a JVM). */
fun launch(keyword: String): SearchResultFragment {
    try {
        StubServer.start(URL(RuntimeEnvironment.getApplication().getString(R.string.search_server_url)).port)
    } catch (alreadyServing: BindException) {
    }
    val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultActivity::class.java)
        .putExtra(SearchResultActivity.EXTRA_KEYWORD, keyword)
    val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
    return activity.supportFragmentManager.fragments.single() as SearchResultFragment
}
