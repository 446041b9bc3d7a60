package com.prinolia.base

object Constants {
    // The page that WebviewActivity opens, set before it starts.
    var redirectUrl = ""
}
