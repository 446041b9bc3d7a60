// Stand-in for Bmob's SDK (see README): receives a cloud function's answer or its error.
package cn.bmob.v3.listener

import cn.bmob.v3.exception.BmobException

abstract class CloudCodeListener {
    abstract fun done(result: Any?, e: BmobException?)
}
