/*
 * Shows ToolHomePageFragment in flFragment above a grid of one ImageView per zxlist drawable. The
 * activity keeps no reference to the fragment, so the grid reaches it only through events on the
 * default EventBus.
 */
package com.example.module_hzd_host

import android.app.Activity
import android.os.Bundle
import android.widget.GridLayout
import android.widget.ImageView
import com.example.module_hzd_host.bean.MyEventBean
import com.example.module_hzd_host.data.zxlist
import org.greenrobot.eventbus.EventBus

@Suppress("DEPRECATION")
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.flFragment, ToolHomePageFragment()).commit()
        }
        // A tap on a crosshair image hands its index to ToolHomePageFragment.getMessageEvent.
        val images = findViewById<GridLayout>(R.id.glImages)
        zxlist.forEachIndexed { index, image ->
            images.addView(ImageView(this).apply {
                setImageResource(image)
                setOnClickListener { EventBus.getDefault().post(MyEventBean(index)) }
            })
        }
    }
}
