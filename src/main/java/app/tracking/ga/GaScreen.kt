package app.tracking.ga

/**
 * The analytics screen name of each list layout.
 */
enum class GaScreen {
    LIST, GRID, LARGE
}
