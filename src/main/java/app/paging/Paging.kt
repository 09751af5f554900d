package app.paging

/** count is this page's size; nextOffset is -1 after the last page. */
data class Paging(val count: Int = 0, val totalCount: Int = 0, val nextOffset: Int = 0)
