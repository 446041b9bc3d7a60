// Stand-in for Bmob's SDK (not served): the error that a cloud call hands its listener.
package cn.bmob.v3.exception

class BmobException(message: String?) : Exception(message)
