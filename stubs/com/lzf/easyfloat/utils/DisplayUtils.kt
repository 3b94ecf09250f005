/*
 * Stand-in for EasyFloat's display helpers.
 */
package com.lzf.easyfloat.utils

import android.content.Context

object DisplayUtils {

    /** The screen's height less the navigation bar's, where the system has one. */
    @JvmStatic
    fun rejectedNavHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val navHeight = if (id > 0) resources.getDimensionPixelSize(id) else 0
        return resources.displayMetrics.heightPixels - navHeight
    }
}
