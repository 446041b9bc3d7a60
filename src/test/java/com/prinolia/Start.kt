package com.prinolia

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The README's start command, not a test: it starts the app as a launcher does under
// Robolectric, its host here, with the stand-in cloud, and prints what the screen shows.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        startHost()
        val activity = start<Activity>(launcherIntent())
        idle()
        println("== " + activity.javaClass.simpleName)
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
