/*
 * The min and max price a search returned; shown as price hints.
 */
package com.nineyi.data.model.search

data class SearchPriceRange(val min: Double, val max: Double)
