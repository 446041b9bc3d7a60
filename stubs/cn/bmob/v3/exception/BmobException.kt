// Stand-in for Bmob's SDK (see README): the error that a cloud call hands its listener.
package cn.bmob.v3.exception

class BmobException(message: String?) : Exception(message)
