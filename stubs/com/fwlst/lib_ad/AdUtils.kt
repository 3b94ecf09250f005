/*
 * Stand-in for the lib_ad ad service, which is not rebuilt here: there is no ad network to show a
 * reward video, so the reward callback runs at once.
 */
package com.fwlst.lib_ad

import android.app.Activity

class AdUtils private constructor() {

    fun loadRewardVideoAdPop(activity: Activity, onReward: () -> Unit) {
        onReward()
    }

    companion object {
        private val instance = AdUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
