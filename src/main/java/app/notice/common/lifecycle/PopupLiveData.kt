package app.notice.common.lifecycle

import androidx.lifecycle.MutableLiveData

/**
 * Carries the events of one popup: the event to show, or [app.notice.common.util.ext.PopupDismisser.Dismiss].
 */
class PopupLiveData<T> : MutableLiveData<T>()
