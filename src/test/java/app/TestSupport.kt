package app

import android.os.Looper
import com.nineyi.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.net.BindException
import java.net.URL

/** Starts the stub server at the app's search_server_url, once a JVM. */
fun startStubServer() {
    val url = URL(RuntimeEnvironment.getApplication().getString(R.string.search_server_url))
    try {
        StubServer.start(url.port)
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
