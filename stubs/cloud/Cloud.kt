// Stand-in for the app's Bmob cloud functions (the cloud can't be had here). They answer from the
// JSON data file that the system property cloud.data names, stubs/cloud.json by default.
package cloud

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object Cloud {
    fun call(name: String, params: JSONObject): String {
        val data = JSONObject(File(System.getProperty("cloud.data", "stubs/cloud.json")).readText())
        return when (name) {
            "getCourseByTag" -> courseByTag(data, params.getString("tag_id"))
            "isShowMe" -> JSONObject().put("isShowMe", data.getBoolean("isShowMe"))
            "get_user_id" -> {
                val userId = data.getJSONObject("users").optString(params.getString("phone"))
                JSONObject().put("user_exists", if (userId.isEmpty()) 0 else 1).put("user_id", userId)
            }
            "get_purchase" -> JSONObject().put("purchases",
                data.getJSONObject("purchases").optJSONArray(params.getString("user_id")) ?: JSONArray())
            else -> throw IllegalArgumentException("no such cloud function")
        }.toString()
    }

    // The tag's entries in the shape of a paginated listing, all on one page.
    private fun courseByTag(data: JSONObject, tagId: String): JSONObject {
        val tagName = data.getJSONObject("tags").getString(tagId)
        val courses = data.getJSONArray("courses")
        val entries = JSONArray()
        for (i in 0 until courses.length()) {
            val course = courses.getJSONObject(i)
            if (course.optString("tag_id") == tagId) entries.put(course.put("tag_name", tagName))
        }
        val resources = JSONObject().put("current_page", 1).put("last_page", 1).put("from", 1)
            .put("to", entries.length()).put("per_page", entries.length()).put("total", entries.length())
            .put("data", entries)
        return JSONObject().put("tag_name", tagName).put("tag_state", 1).put("resources", resources)
    }
}
