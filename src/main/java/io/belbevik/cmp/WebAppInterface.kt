package io.belbevik.cmp

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import org.json.JSONObject

// WebAppInterface: JavaScript interface for the WebView.
// it communicates with the Javascript side using the WebAppInterface object.
class WebAppInterface(
    private val context: Context,
    private val onDestroyBanner: (() -> Unit)? = null,
    private val onCMPUnavailable: (() -> Unit)? = null
) {
    companion object {
        private const val EVENT_DESTROY_BANNER = "destroyBanner"
        private const val EVENT_SET_USER_CONSENT = "setUserConsent"
        private const val EVENT_CMP_UNAVAILABLE = "cmpUnavailable"
    }

    /**
     * WebView calls this on a background thread, so both callbacks also run off the main thread.
     */
    @JavascriptInterface
    fun postMessage(jsonString: String) {
        Log.d("ADL_CMP :WebInterface", "JS event: $jsonString")
        try {
            val json = JSONObject(jsonString)
            // Missing or unknown event names are ignored; malformed JSON is caught below and only
            // logged.
            when (json.optString("event")) {
                EVENT_DESTROY_BANNER -> destroyBanner()
                EVENT_CMP_UNAVAILABLE -> onCMPUnavailable?.invoke()
                // A consent event without a "data" object writes nothing.
                EVENT_SET_USER_CONSENT -> json.optJSONObject("data")?.let { setUserConsent(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // This function is called by the CMP and indicates that the CMP is no longer active and should therefore be dismissed by the host app
    private fun destroyBanner() {
        onDestroyBanner?.invoke()
    }

    // This method is called by the CMP and receives the user consent data in the required JSON format
    private fun setUserConsent(data: JSONObject) {
        try {
            val tcString = data.optString("tcString", "")
            val status = data.optString("status", "")
            val consentId = data.optString("consentId", "")
            val addtlConsent = data.optString("addtlConsent", "")
            // Absent fields still overwrite stored values: strings become empty, gdprApplies
            // becomes 1.
            val gdprApplies = data.optInt("gdprApplies", 1)

            val sharedPrefs = context.getSharedPreferences(Constants.STORAGE_NAME, Context.MODE_PRIVATE)
            // All five keys go in one edit; apply() persists asynchronously, while in-process
            // reads see them at once.
            with(sharedPrefs.edit()) {
                putString(Constants.TC_STRING_STORAGE_KEY, tcString)
                putString(Constants.CONSENT_STATUS_STORAGE_KEY, status)
                putString(Constants.CONSENT_ID_STORAGE_KEY, consentId)
                putString(Constants.ADDTL_CONSENT_STORAGE_KEY, addtlConsent)
                putInt(Constants.GDPR_APPLIES_STORAGE_KEY, gdprApplies)
                apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
