package app.search.model

/** A pay or shipping type offered as a search filter; a default type is not counted as a filter. */
data class TypeForSearch(val key: String, val name: String, val isDefault: Boolean)
