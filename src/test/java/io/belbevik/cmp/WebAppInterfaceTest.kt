/*
 * Checks WebAppInterface.postMessage against the shared preferences store it writes and the two
 * callbacks it takes. Each test builds messages as JSON strings with an event and optional data.
 * It then reads back the prefs, or the calls list, which records which callback fired and in what
 * order.
 */
package io.belbevik.cmp

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebAppInterfaceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences(Constants.STORAGE_NAME, Context.MODE_PRIVATE)
    private val calls = mutableListOf<String>()
    private val cmp = WebAppInterface(context, { calls += "destroy" }, { calls += "unavailable" })

    /**
     * Wraps a data object in a setUserConsent event; data is inserted raw, so it must itself be
     * valid JSON.
     */
    private fun consent(data: String) = cmp.postMessage("""{"event":"setUserConsent","data":$data}""")

    @Test
    fun setUserConsentStoresAllFiveValues() {
        consent("""{"tcString":"TC","status":"accepted","consentId":"id1","addtlConsent":"1~2","gdprApplies":0}""")
        assertEquals("TC", prefs.getString(Constants.TC_STRING_STORAGE_KEY, null))
        assertEquals("accepted", prefs.getString(Constants.CONSENT_STATUS_STORAGE_KEY, null))
        assertEquals("id1", prefs.getString(Constants.CONSENT_ID_STORAGE_KEY, null))
        assertEquals("1~2", prefs.getString(Constants.ADDTL_CONSENT_STORAGE_KEY, null))
        assertEquals(0, prefs.getInt(Constants.GDPR_APPLIES_STORAGE_KEY, -1))
    }

    @Test
    fun absentFieldsOverwriteAndMissingDataWritesNothing() {
        consent("""{"tcString":"TC","gdprApplies":0}""")
        // With no data key, the earlier TC value survives, so such a message writes nothing.
        cmp.postMessage("""{"event":"setUserConsent"}""")
        assertEquals("TC", prefs.getString(Constants.TC_STRING_STORAGE_KEY, null))
        // When data is present but empty, absent strings are stored as empty and gdprApplies as 1,
        // overwriting the earlier 0.
        consent("{}")
        assertEquals("", prefs.getString(Constants.TC_STRING_STORAGE_KEY, null))
        assertEquals("", prefs.getString(Constants.CONSENT_STATUS_STORAGE_KEY, null))
        assertEquals(1, prefs.getInt(Constants.GDPR_APPLIES_STORAGE_KEY, -1))
    }

    @Test
    fun eachEventCallsOnlyItsCallback() {
        cmp.postMessage("""{"event":"destroyBanner"}""")
        assertEquals(listOf("destroy"), calls)
        cmp.postMessage("""{"event":"cmpUnavailable"}""")
        assertEquals(listOf("destroy", "unavailable"), calls)
        // Instances built with only a context must accept both events without throwing.
        WebAppInterface(context).postMessage("""{"event":"destroyBanner"}""")
        WebAppInterface(context).postMessage("""{"event":"cmpUnavailable"}""")
    }

    @Test
    fun malformedAndUnknownMessagesAreIgnored() {
        listOf("not json", """{"event":"other","data":{}}""", """{"data":{}}""").forEach(cmp::postMessage)
        assertEquals(emptyList<String>(), calls)
        // Nothing reaches prefs either, so these messages are dropped before any write.
        assertEquals(emptyMap<String, Any>(), prefs.all)
    }
}
