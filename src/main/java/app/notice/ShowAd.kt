/*
 * Event wrapping a popup ad, posted to PopupQueue's adLiveData.
 */
package app.notice

import com.nineyi.popupad.PopupAdWrapper

data class ShowAd(
    val popupAdWrapper: PopupAdWrapper
)
