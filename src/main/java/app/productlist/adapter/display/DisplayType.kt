/*
 * How product rows are drawn; the adapter returns the ordinal as the view type.
 */
package app.productlist.adapter.display

enum class DisplayType {
    LIST, GRID, LARGE
}
