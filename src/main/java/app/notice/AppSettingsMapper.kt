/*
 * Turns an Apollo GraphQL response into an AppSettingsState, for use as an RxJava mapping
 * function. If the response data, its appState or its mobileAppSettings is null, it returns a
 * freshly constructed default state untouched. Otherwise it fills that same state from
 * mobileAppSettings, and any null field falls back to an AppConfig default, false, true or 0.
 */
package app.notice

import app.notice.common.config.app.AppConfig
import app.notice.data.model.service.ServiceType
import app.notice.data.model.service.ServiceTypeItem
import app.notice.data.model.settings.AppSettingsState
import com.apollographql.apollo.api.Response
import com.nineyi.graphql.api.AppSettingsQuery
import io.reactivex.functions.Function

object AppSettingsMapper : Function<Response<*>, AppSettingsState> {

    override fun apply(response: Response<*>): AppSettingsState {
        val defaultState = AppSettingsState()
        // The cast assumes the response came from AppSettingsQuery; data of any other type throws
        // ClassCastException here rather than yielding defaults.
        val responseData = response.data as AppSettingsQuery.Data?
            ?: return defaultState
        val appState = responseData.appState
            ?: return defaultState
        val mobileAppSettings =
            appState.mobileAppSettings ?: return defaultState

        // The fields are set in place on defaultState, so the object returned below is this
        // mutated instance.
        with(defaultState) {
            this.cdnDomain = mobileAppSettings.cdnDomain ?: AppConfig.defaultCdnDomain()
            this.officialShopAvailable = mobileAppSettings.officialShopAvailable ?: false
            this.forcedOfficialDomain = mobileAppSettings.isForcedOfficialDomain ?: false
            this.officialShopDomain =
                mobileAppSettings.officialShopDomain ?: AppConfig.defaultOfficialShopDomain()
            this.mobileDomain = mobileAppSettings.mobileDomain ?: AppConfig.defaultMobileDomain()
            this.fbFanPageWebView = mobileAppSettings.isFBFanPageWebView ?: false
            this.antiFraud = mobileAppSettings.isAntiFraud ?: false
            this.soldOutType = mobileAppSettings.soldOutType ?: 0
            // Unlike the other flags, cart preview and the default retail store page are on when
            // unset.
            this.enabledCartPreview = mobileAppSettings.isEnabledCartPreview ?: true
            // A null list becomes an empty list, and a null element becomes an item with empty
            // text whose type is parsed from an empty string.
            this.serviceTypeList = mobileAppSettings.serviceTypeList?.map {
                ServiceTypeItem(
                    text = it?.text.orEmpty(),
                    type = ServiceType.parse(it?.type.orEmpty())
                )
            }.orEmpty()
            this.enabledDefaultRetailStorePage = mobileAppSettings.isEnabledDefaultRetailStorePage ?: true
            this.enableAddMultipleQuantities = mobileAppSettings.isEnableAddMultipleQuantities ?: false
            this.passOuterMemberCode = mobileAppSettings.isPassOuterMemberCode ?: false
        }

        return defaultState
    }
}
