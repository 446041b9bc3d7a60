/*
 * Checks TermsActivity, which the launcher entry starts. Accepting stores IS_TERMS_ACCEPTED in
 * SPUtils, opens MainActivity and finishes. Refusing only finishes. The privacy link sets
 * Constants.redirectUrl and opens WebviewActivity on it.
 */
package com.prinolia.ui

import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.SPUtils
import com.prinolia.R
import com.prinolia.base.Constants
import com.prinolia.launcherIntent
import com.prinolia.start
import com.prinolia.startHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TermsActivityTest {
    @Before
    fun setUp() = startHost()

    @Test
    fun acceptStoresTheFlagAndLaterStartsSkipTheTerms() {
        val terms = start<TermsActivity>(launcherIntent())
        terms.findViewById<View>(R.id.acceptBtn).performClick()
        assertTrue(SPUtils.getInstance().getBoolean("IS_TERMS_ACCEPTED"))
        assertEquals(MainActivity::class.java.name, shadowOf(terms).nextStartedActivity.component!!.className)
        assertTrue(terms.isFinishing)

        // The flag is still set from the tap above, since startHost clears SPUtils only between
        // tests, so this start goes straight on to MainActivity.
        val again = start<TermsActivity>(launcherIntent())
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun refuseCloses() {
        val terms = start<TermsActivity>(launcherIntent())
        terms.findViewById<View>(R.id.refuseBtn).performClick()
        assertTrue(terms.isFinishing)
    }

    @Test
    fun privacyLinkOpensThePrivacyPage() {
        val terms = start<TermsActivity>(launcherIntent())
        terms.findViewById<View>(R.id.privacy_view).performClick()
        // Starting the recorded intent shows that WebviewActivity loads whatever redirectUrl held
        // when the link was tapped.
        val page = start<WebviewActivity>(shadowOf(terms).nextStartedActivity)
        assertEquals(Constants.redirectUrl, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertTrue(Constants.redirectUrl.startsWith("http://files.example/"))
    }
}
