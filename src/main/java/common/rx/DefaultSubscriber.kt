package common.rx

import android.util.Log
import io.reactivex.observers.DisposableObserver

/** Logs an error instead of crashing; the stream's own doOnNext does the work. */
fun <T : Any> defaultSubscriber(): DisposableObserver<T> = object : DisposableObserver<T>() {
    override fun onNext(t: T) {}

    // The error is logged and not rethrown, so a failed request ends the stream without a crash.
    override fun onError(e: Throwable) {
        Log.e("defaultSubscriber", "request failed", e)
    }

    override fun onComplete() {}
}
