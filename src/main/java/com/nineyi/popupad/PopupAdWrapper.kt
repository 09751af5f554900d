/*
 * A popup ad's image URL and link, compared as data.
 */
package com.nineyi.popupad

data class PopupAdWrapper(val imageUrl: String, val link: String)
