package app.tag.model

/** The tags found among a search's matches; isShow is whether there are any. */
data class ProductTagGroups(val isShow: Boolean, val tags: List<String>)
