package app.notice.common.util.ext

import app.notice.common.lifecycle.PopupLiveData

object PopupDismisser {
    /** The event that tells a popup's observer to dismiss it. */
    object Dismiss

    fun dismiss(liveData: PopupLiveData<Any>) {
        // postValue lets any thread call this; observers get the value on the main thread.
        liveData.postValue(Dismiss)
    }
}
