/*
 * Checks MainActivity's header and its cloud calls at start. startMain runs the activity and lets
 * the cloud's answers arrive, and each test sets the cloud data or the stored phoneNumber before
 * that. The me button's visibility follows the isShowMe answer and stays hidden when the call
 * fails. A stored phone number leads to get_user_id; for a known user, this is followed by a toast
 * of the id and a get_purchase call.
 */
package com.prinolia.ui

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.prinolia.R
import com.prinolia.base.Constants
import com.prinolia.cloudCalls
import com.prinolia.cloudData
import com.prinolia.startMain
import com.prinolia.startHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = startHost()

    @Test
    fun fiveTabsAndTheMeButtonOpensSignIn() {
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("特惠课程", "健康保养", "亲子教育", "美丽人生", "职场理财"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(View.GONE, main.findViewById<View>(R.id.header_back).visibility)
        val me = main.findViewById<View>(R.id.header_me)
        assertEquals(View.VISIBLE, me.visibility)
        me.performClick()
        assertEquals("https://shop.example/homepage/30", Constants.redirectUrl)
        assertEquals(LoginAndRedirectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun meIsHiddenWhenTheCloudSaysSo() {
        cloudData { it.put("isShowMe", false) }
        assertEquals(View.GONE, startMain().findViewById<View>(R.id.header_me).visibility)
    }

    @Test
    fun aFailingCloudIsLoggedAndShowsNothing() {
        // A file that doesn't exist makes every Cloud.call throw, so each listener gets an error
        // instead of an answer.
        System.setProperty("cloud.data", "no-such-file.json")
        val main = startMain()
        assertEquals(View.GONE, main.findViewById<View>(R.id.header_me).visibility)
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg.contains("isShowMe") })
    }

    @Test
    fun aKnownPhoneShowsTheUserIdAndAsksForPurchases() {
        SPUtils.getInstance().put("phoneNumber", "13800138000")
        startMain()
        // The id is read from the message TextView inside the toast's view.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("u_5001", toast.text.toString())
        assertTrue(cloudCalls().contains("get_purchase {\"user_id\":\"u_5001\"}"))
    }

    @Test
    fun anUnknownOrShortPhoneAsksForNoPurchases() {
        SPUtils.getInstance().put("phoneNumber", "13900000000")
        startMain()
        assertNull(ShadowToast.getLatestToast())
        // The cloud answers user_exists 0 for a number missing from its users, so the chain stops
        // after get_user_id.
        assertEquals(listOf("get_user_id {\"phone\":\"13900000000\"}"), cloudCalls().filter { it.startsWith("get_") })

        ShadowLog.reset()
        // ShadowLog.reset above drops the first start's calls. A seven-digit number then makes no
        // get_ call at all.
        SPUtils.getInstance().put("phoneNumber", "1390000")
        startMain()
        assertTrue(cloudCalls().none { it.startsWith("get_") })
    }
}
