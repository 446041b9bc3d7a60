// Stand-in for Bmob's SDK (see README): runs a function of the stand-in cloud (cloud.Cloud) and
// hands its answer, a JSON String, or its error to the listener later on the main thread.
package cn.bmob.v3

import android.os.Handler
import android.os.Looper
import android.util.Log
import cloud.Cloud
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import org.json.JSONObject

class AsyncCustomEndpoints {
    fun callEndpoint(name: String, params: JSONObject, listener: CloudCodeListener) {
        Log.d("Bmob", "$name $params")
        Handler(Looper.getMainLooper()).post {
            val result = try {
                Cloud.call(name, params)
            } catch (e: Exception) {
                return@post listener.done(null, BmobException("$name: ${e.message}"))
            }
            listener.done(result, null)
        }
    }
}
