package com.prinolia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.UtilsFileProvider
import com.prinolia.ui.MainActivity
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

// Does the host's part that Robolectric leaves out: it creates the manifest's providers, as a
// device does at start, and empties the store that SPUtils keeps across tests.
fun startHost() {
    Robolectric.setupContentProvider(UtilsFileProvider::class.java)
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    SPUtils.getInstance().clear(true)
    System.clearProperty("cloud.data")
}

// Points the stand-in cloud at a copy of its data file that edit has changed.
fun cloudData(edit: (JSONObject) -> Unit) {
    val data = JSONObject(File("stubs/cloud.json").readText()).also(edit)
    val file = File.createTempFile("cloud", ".json").apply { deleteOnExit(); writeText(data.toString()) }
    System.setProperty("cloud.data", file.path)
}

// What the app asked the cloud for: "name params" for each call.
fun cloudCalls() = ShadowLog.getLogsForTag("Bmob").map { it.msg }

// The activity that the manifest's MAIN/LAUNCHER entry names, as a launcher starts it.
fun launcherIntent(): Intent {
    val app = RuntimeEnvironment.getApplication()
    return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}

@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

// Starts the main screen and lets the cloud's first answers arrive.
fun startMain(): MainActivity =
    start<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).also { idle() }

// Lets the main looper run what was posted to it, such as the cloud's answers.
fun idle() = shadowOf(Looper.getMainLooper()).idle()

// Lets real time and the looper's time pass, for the app's timers and Picasso's threads, until
// done holds or two seconds have passed.
fun waitFor(done: () -> Boolean) {
    for (i in 1..100) if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
}
