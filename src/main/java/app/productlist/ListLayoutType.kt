/*
 * The three list layouts offered in the fragment's layout dropdown, in that order.
 */
package app.productlist

enum class ListLayoutType {
    LIST, COMPACT, BIG
}
