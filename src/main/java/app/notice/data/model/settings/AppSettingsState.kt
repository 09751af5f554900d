package app.notice.data.model.settings

import app.notice.common.config.app.AppConfig
import app.notice.data.model.service.ServiceTypeItem

/** The app settings; each default is the fallback used for a missing value. */
data class AppSettingsState(
    var cdnDomain: String = AppConfig.defaultCdnDomain(),
    var officialShopAvailable: Boolean = false,
    var forcedOfficialDomain: Boolean = false,
    var officialShopDomain: String = AppConfig.defaultOfficialShopDomain(),
    var mobileDomain: String = AppConfig.defaultMobileDomain(),
    var fbFanPageWebView: Boolean = false,
    var antiFraud: Boolean = false,
    var soldOutType: Int = 0,
    var enabledCartPreview: Boolean = true,
    var serviceTypeList: List<ServiceTypeItem> = emptyList(),
    var enabledDefaultRetailStorePage: Boolean = true,
    var enableAddMultipleQuantities: Boolean = false,
    var passOuterMemberCode: Boolean = false
)
