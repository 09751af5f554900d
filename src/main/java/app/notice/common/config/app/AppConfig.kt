package app.notice.common.config.app

/** The domains used when the app settings do not name them. */
object AppConfig {
    /**
     * These are AppSettingsState's defaults, so a missing domain falls back to them.
     */
    fun defaultCdnDomain() = "cdn.shop.example"

    fun defaultOfficialShopDomain() = "shop.example"

    fun defaultMobileDomain() = "m.shop.example"
}
