package com.nineyi.popupad

/** The data of a popup ad; the ad service itself is not part of this program. */
data class PopupAdWrapper(val imageUrl: String, val link: String)
