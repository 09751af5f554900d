/*
 * One chosen tag; the search request joins these with ", ".
 */
package com.nineyi.productfilter.data

data class SelectedItemTag(val tag: String)
