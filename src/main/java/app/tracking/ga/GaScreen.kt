/*
 * Screen kinds LIST, GRID and LARGE; the fragment starts at LIST.
 */
package app.tracking.ga

enum class GaScreen {
    LIST, GRID, LARGE
}
