/*
 * Checks the course lists that MainActivity's tabs build from the cloud's getCourseByTag answers.
 * Each test first edits the cloud data through cloudData, then calls startMain, then lays out one
 * tab's RecyclerView by hand and reads its rows. A good answer must fill the rows with titles and
 * prices, let Picasso load a cover and open sign-in when a row is tapped. A failing answer must
 * leave the list empty and be logged.
 */
package com.prinolia.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinolia.R
import com.prinolia.base.Constants
import com.prinolia.cloudCalls
import com.prinolia.cloudData
import com.prinolia.startMain
import com.prinolia.startHost
import com.prinolia.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CourseFragmentTest {
    @Before
    fun setUp() = startHost()

    // The rows that the course list of the tab at position shows.
    private fun rows(main: MainActivity, position: Int): List<View> {
        // fragments[position] is taken as the fragment of the tab at that position. The list
        // places no children until it is measured and laid out, so without the next two lines
        // childCount would be zero. Only rows that fit in 1600 px come back.
        val list = main.supportFragmentManager.fragments[position].requireView().findViewById<RecyclerView>(R.id.courseList)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun listsTheTabsCoursesOfType6AndATapOpensSignIn() {
        val cover = File.createTempFile("cover", ".png").apply { deleteOnExit() }
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", cover)
        // The cover is a local 4×4 PNG, so Picasso reads a file instead of the network.
        cloudData { it.getJSONArray("courses").getJSONObject(0).put("img_url_compressed_larger", cover.toURI().toString()) }
        val main = startMain()
        assertTrue(cloudCalls().contains("getCourseByTag {\"tag_id\":\"14965546\"}"))

        val rows = rows(main, 0)
        assertEquals(listOf("七天学会理财入门", "时间管理十二讲"), rows.map { text(it, R.id.course_title) })
        assertEquals(listOf("￥9.90", "￥19.90"), rows.map { text(it, R.id.course_price) })
        assertEquals(listOf("中医养生基础"), rows(main, 1).map { text(it, R.id.course_title) })

        val image = rows[0].findViewById<ImageView>(R.id.course_cover)
        // Picasso decodes off the main thread, so the drawable appears only after waitFor lets
        // time pass.
        waitFor { image.drawable != null }
        assertNotNull(image.drawable)

        rows[1].performClick()
        assertEquals("https://app1.h5.xiaoeknow.com/v1/goods/goods_detail/p_102", Constants.redirectUrl)
        assertEquals(LoginAndRedirectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedCallListsNothing() {
        // Without the tag's name, Cloud.courseByTag throws, so the listener gets a BmobException
        // whose message starts with getCourseByTag.
        cloudData { it.getJSONObject("tags").remove("14965546") }
        val main = startMain()
        assertEquals(0, rows(main, 0).size)
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg.contains("getCourseByTag") })
    }
}
