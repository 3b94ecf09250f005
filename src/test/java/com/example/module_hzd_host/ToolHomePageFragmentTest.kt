/*
 * Drives MainActivity and its fragment with clicks and slider changes, then checks the EasyFloat
 * stub's registry: which tagged floats exist, their window x and y, the target image's side and
 * alpha, and the button labels. Each test gets a fresh resumed activity. closeFloats dismisses
 * both floats and destroys the activity, because the stub's float table is static and would
 * otherwise carry floats into the next test.
 */
package com.example.module_hzd_host

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.example.module_hzd_host.data.zxlist
import com.lzf.easyfloat.EasyFloat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The jobs of MainActivity and ToolHomePageFragment, on Robolectric's 320 x 470 px screen. */
@RunWith(RobolectricTestRunner::class)
class ToolHomePageFragmentTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun closeFloats() {
        EasyFloat.dismiss("ZxFloatTag")
        EasyFloat.dismiss("MenuFloatTag")
        controller.pause().stop().destroy()
    }

    private fun press(view: View) {
        view.performClick()
        // Idling the main looper runs whatever the click posted, so the assertions see its result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) = press(activity.findViewById(id))
    private fun label(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Setting progress fires the SeekBar's change listener only when the value differs, so sliding
     * to the current value changes nothing.
     */
    private fun slide(id: Int, progress: Int) { activity.findViewById<SeekBar>(id).progress = progress }
    private fun crosshair() = EasyFloat.getFloatView("ZxFloatTag")
    private fun position() = (crosshair()!!.layoutParams as WindowManager.LayoutParams).let { it.x to it.y }
    private fun target() = crosshair()!!.findViewById<ImageView>(R.id.ivZX)
    /**
     * Asserts that the target image is square, then returns its side in px.
     */
    private fun side() = target().layoutParams.let { assertEquals(it.width, it.height); it.width }
    private fun menu(id: Int) = press(EasyFloat.getFloatView("MenuFloatTag")!!.findViewById(id))

    @Test
    fun startShowsFragmentWithSlidersAndButtons() {
        assertTrue(activity.fragmentManager.findFragmentById(R.id.flFragment) is ToolHomePageFragment)
        for (id in listOf(R.id.sb1, R.id.sb2, R.id.sb3, R.id.sb4, R.id.tvStart, R.id.tvMenu)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }
        assertEquals("开启准星", label(R.id.tvStart))
        assertEquals("开启悬浮菜单", label(R.id.tvMenu))
    }

    @Test
    fun startButtonOpensAndClosesCrosshair() {
        click(R.id.tvStart)
        val float = crosshair()!!
        assertTrue(float.isAttachedToWindow)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (float.layoutParams as WindowManager.LayoutParams).type)
        assertEquals("关闭准星", label(R.id.tvStart))
        click(R.id.tvStart)
        assertNull(crosshair())
        // After closing, the old view is also detached from the window, not only dropped from the
        // registry.
        assertFalse(float.isAttachedToWindow)
        assertEquals("开启准星", label(R.id.tvStart))
    }

    @Test
    fun slidersSizeFadeAndMoveCrosshair() {
        slide(R.id.sb1, 5)
        click(R.id.tvStart)
        // With sb1 at 5 the expected side is 105; lowering sb1 to 4 expects 140, so one step down
        // adds 35 px.
        assertEquals(105, side())
        slide(R.id.sb1, 4)
        assertEquals(140, side())
        slide(R.id.sb2, 50)
        assertEquals(0.5f, target().alpha)
        slide(R.id.sb3, 25)
        slide(R.id.sb4, 75)
        // 25% of 320 is 80, and 75% of 470 is 352.5, which is expected as 352.
        assertEquals(80 to 352, position())
    }

    @Test
    fun menuButtonOpensAndClosesMenu() {
        click(R.id.tvMenu)
        val float = EasyFloat.getFloatView("MenuFloatTag")!!
        assertTrue(float.isAttachedToWindow)
        assertEquals("关闭悬浮菜单", label(R.id.tvMenu))
        click(R.id.tvMenu)
        assertFalse(float.isAttachedToWindow)
        assertEquals("开启悬浮菜单", label(R.id.tvMenu))
    }

    @Test
    fun menuArrowsMoveOpenCrosshairByOnePercent() {
        click(R.id.tvMenu)
        menu(R.id.ivTop)
        // With no crosshair open, an arrow neither moves nor opens one.
        assertNull(crosshair())
        click(R.id.tvStart)
        slide(R.id.sb3, 40)
        slide(R.id.sb4, 40)
        menu(R.id.ivTop)
        menu(R.id.ivLeft)
        // The sliders at 40 put the crosshair at 128, 188 (40% of 320 and 470). One percent of
        // each dimension in whole pixels is 3 and 4, so up and then left expect 125, 184.
        assertEquals(125 to 184, position())
        menu(R.id.ivBottom)
        menu(R.id.ivRight)
        menu(R.id.ivRight)
        // Down brings y back to 188, and two moves right give 125 + 3 + 3 = 131.
        assertEquals(131 to 188, position())
    }

    @Test
    fun menuPlusAndMinusStepSideDownToFloor() {
        click(R.id.tvStart)
        click(R.id.tvMenu)
        menu(R.id.tvAdd)
        assertEquals(140, side())
        repeat(4) { menu(R.id.tvJian) }
        // Plus expects 105 + 35 = 140. Four minuses would reach 140 − 4 × 35 = 0, but the side is
        // expected to stop at 35.
        assertEquals(35, side())
    }

    @Test
    fun menuCloseResetsSoMenuOpensAgain() {
        click(R.id.tvMenu)
        menu(R.id.tvOff)
        assertNull(EasyFloat.getFloatView("MenuFloatTag"))
        assertEquals("开启悬浮菜单", label(R.id.tvMenu))
        click(R.id.tvMenu)
        assertTrue(EasyFloat.getFloatView("MenuFloatTag")!!.isAttachedToWindow)
        assertEquals("关闭悬浮菜单", label(R.id.tvMenu))
    }

    @Test
    fun tappedImageShowsInCrosshair() {
        click(R.id.tvStart)
        press(activity.findViewById<ViewGroup>(R.id.glImages).getChildAt(4))
        // createdFromResId gives the resource the target's drawable came from. Child 4 is the
        // fifth image, added in zxlist order by MainActivity.
        assertEquals(zxlist[4], shadowOf(target().drawable).createdFromResId)
    }
}
