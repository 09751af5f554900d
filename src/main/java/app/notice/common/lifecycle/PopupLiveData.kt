package app.notice.common.lifecycle

import androidx.lifecycle.MutableLiveData

/** Carries one popup's events: the event to show, or PopupDismisser.Dismiss. */
class PopupLiveData<T> : MutableLiveData<T>()
