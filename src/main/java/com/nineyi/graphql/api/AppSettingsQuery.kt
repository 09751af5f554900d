/*
 * The nested result of the app settings query: Data holds an optional AppState, which holds
 * optional MobileAppSettings. Every settings field, the service list and each entry in it may be
 * null. NoticeTest expects each missing value to map to its AppSettingsState default.
 */
package com.nineyi.graphql.api

class AppSettingsQuery {
    data class Data(val appState: AppState?)

    data class AppState(val mobileAppSettings: MobileAppSettings?)

    data class MobileAppSettings(
        val cdnDomain: String? = null,
        val officialShopAvailable: Boolean? = null,
        val isForcedOfficialDomain: Boolean? = null,
        val officialShopDomain: String? = null,
        val mobileDomain: String? = null,
        val isFBFanPageWebView: Boolean? = null,
        val isAntiFraud: Boolean? = null,
        val soldOutType: Int? = null,
        val isEnabledCartPreview: Boolean? = null,
        val serviceTypeList: List<ServiceTypeList?>? = null,
        val isEnabledDefaultRetailStorePage: Boolean? = null,
        val isEnableAddMultipleQuantities: Boolean? = null,
        val isPassOuterMemberCode: Boolean? = null
    )

    /**
     * NoticeTest expects a null entry in the list to become empty text with the Unknown type.
     */
    data class ServiceTypeList(val text: String?, val type: String?)
}
