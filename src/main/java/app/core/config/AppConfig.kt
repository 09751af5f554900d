package app.core.config

/**
 * const val is inlined into its callers at compile time, so changing it means rebuilding them.
 */
object AppConfig {
    /** Whether a new search matches the whole title rather than any word of it. */
    const val isPreciseSearchDefault = false
}
