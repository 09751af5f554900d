/*
 * NORMAL restarts a search from fresh paging; LOAD_MORE fetches the next page.
 */
package app.search.model

enum class ListLoadMode {
    NORMAL, LOAD_MORE
}
