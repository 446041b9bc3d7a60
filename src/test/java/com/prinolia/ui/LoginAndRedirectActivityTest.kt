/*
 * Walks LoginAndRedirectActivity through a sign-in. The WebView opens the shop's login page with
 * the header hidden, and the progress bar follows the page's progress. Once a page finishes, the
 * activity loads script that hands the phone field's value to its ssktInterface bridge. The bridge
 * stores the number under phoneNumber in SPUtils, where MainActivity reads it later, and it also
 * shows toasts. Reaching the shop's root opens WebviewActivity and closes this screen.
 */
package com.prinolia.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.SPUtils
import com.prinolia.R
import com.prinolia.start
import com.prinolia.startHost
import com.prinolia.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginAndRedirectActivityTest {
    @Before
    fun setUp() = startHost()

    @Test
    fun signInKeepsThePhoneNumberAndRedirectsAtTheShopsRoot() {
        val login = start<LoginAndRedirectActivity>(Intent(RuntimeEnvironment.getApplication(), LoginAndRedirectActivity::class.java))
        val view = login.findViewById<WebView>(R.id.webview)
        val web = shadowOf(view)
        assertTrue(web.lastLoadedUrl.startsWith("https://shop.example/p/t/free/v1/basic-platform/h5_basic/login/auth?"))
        assertEquals(View.GONE, login.findViewById<View>(R.id.header_layout).visibility)

        web.webChromeClient.onProgressChanged(view, 40)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.progress_bar).visibility)
        web.webChromeClient.onProgressChanged(view, 100)
        assertEquals(View.GONE, login.findViewById<View>(R.id.progress_bar).visibility)

        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        // The script is loaded after a delay rather than inside onPageFinished, so waitFor has to
        // let time pass.
        waitFor { web.lastLoadedUrl.startsWith("javascript:") }
        assertTrue(web.lastLoadedUrl.contains("window.ssktInterface.getPhoneNumber(phoneText.value)"))

        // The bridge is reached through the name the page's script uses, so a renamed interface
        // would break the injected call.
        val js = web.getJavascriptInterface("ssktInterface") as LoginAndRedirectActivity.JSInterface
        js.getPhoneNumber("13800138000")
        assertEquals("13800138000", SPUtils.getInstance().getString("phoneNumber"))
        js.showToast("验证码已发送")
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())

        // A page below the root stays in this WebView and starts nothing; only the root itself is
        // taken over.
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(view, "https://shop.example/p/t/free/sms"))
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "https://shop.example/"))
        assertEquals(WebviewActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }
}
