/*
 * Looks up the six controls of fragment_tool_homepage once, at bind, so the fragment reads them as
 * fields instead of searching the view tree on every use.
 */
package com.example.module_hzd_host.databinding

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.example.module_hzd_host.R

/**
 * The views of fragment_tool_homepage, as view binding gives them.
 */
class FragmentToolHomepageBinding private constructor(
    val root: View,
    val sb1: SeekBar,
    val sb2: SeekBar,
    val sb3: SeekBar,
    val sb4: SeekBar,
    val tvStart: TextView,
    val tvMenu: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(rootView: View) = FragmentToolHomepageBinding(
            rootView,
            rootView.findViewById(R.id.sb1),
            rootView.findViewById(R.id.sb2),
            rootView.findViewById(R.id.sb3),
            rootView.findViewById(R.id.sb4),
            rootView.findViewById(R.id.tvStart),
            rootView.findViewById(R.id.tvMenu),
        )
    }
}
