/*
 * Holds shared string constants: the SharedPreferences file name and keys that WebAppInterface
 * writes consent data under, a JavaScript bridge name, and the consent page address.
 */
package io.belbevik.cmp

object Constants {
    const val TC_STRING_STORAGE_KEY         = "IABTCF_TCString"
    /**
     * Stored as an int that defaults to 1 when the consent data omits gdprApplies.
     */
    const val GDPR_APPLIES_STORAGE_KEY      = "IABTCF_gdprApplies"
    const val CONSENT_STATUS_STORAGE_KEY    = "consentStatus"
    const val CONSENT_ID_STORAGE_KEY        = "consentId"
    const val ADDTL_CONSENT_STORAGE_KEY     = "addtlConsent"
    const val STORAGE_NAME                  = "ADL_CMP"
    const val JS_INTERFACE_NAME             = "cmpNativeHandler"
    const val CMP_WEBVIEW_URL               = "https://static.consent-host.example/cmp/ctv/index.html"
}
