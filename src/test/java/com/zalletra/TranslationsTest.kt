package com.zalletra

import org.junit.Assert.assertEquals
import org.junit.Test

class TranslationsTest : AppTest() {

    @Test
    fun textsComeFromTheAssetWithTheirFallbacks() {
        assertEquals("Remaining call time: %time%", tf(AppTranslationKeys.REMAINING_CALL_TIME_VALUE))
        assertEquals("Missed call from XXX", tf(AppTranslationKeys.MISSED_CALL_FROM))
        // An unknown key falls back to the fallback's text, then to the fallback itself, then to the key.
        assertEquals("OK", tf("no_such_key", AppTranslationKeys.OK))
        assertEquals("Plain text", tf("no_such_key", "Plain text"))
        assertEquals("no_such_key", tf("no_such_key"))
    }
}
