/*
 * Stand-in for the EasyFloat floating-window library, which no registry here serves. Each float is
 * a system overlay window (TYPE_APPLICATION_OVERLAY) on the application context's WindowManager,
 * with top-left gravity, so that its x and y are screen coordinates. setSidePattern,
 * setLayoutChangedGravity and setAnimator are accepted without effect: no float snaps to a side,
 * follows a rotation or is animated.
 */
package com.lzf.easyfloat

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

class EasyFloat {

    class Callbacks {
        internal var onCreateResult: (Boolean, String?, View?) -> Unit = { _, _, _ -> }
        internal var onShow: (View) -> Unit = {}
        internal var onDismiss: () -> Unit = {}
        internal var onTouchEvent: (View, MotionEvent) -> Unit = { _, _ -> }
        internal var onDrag: (View, MotionEvent) -> Unit = { _, _ -> }
        internal var onDragEnd: (View) -> Unit = {}

        fun createResult(action: (Boolean, String?, View?) -> Unit) { onCreateResult = action }
        fun show(action: (View) -> Unit) { onShow = action }
        /** Nothing hides a float without dismissing it here, so this one is never called. */
        fun hide(action: (View) -> Unit) {}
        fun dismiss(action: () -> Unit) { onDismiss = action }
        fun touchEvent(action: (View, MotionEvent) -> Unit) { onTouchEvent = action }
        fun drag(action: (View, MotionEvent) -> Unit) { onDrag = action }
        fun dragEnd(action: (View) -> Unit) { onDragEnd = action }
    }

    class Builder internal constructor(private val context: Context) {
        private var layoutId = 0
        private var onLayout: (View) -> Unit = {}
        private var tag: String? = null
        /**
         * Drag is off unless set here, whereas a float in the EasyFloat library can be dragged by
         * default.
         */
        private var dragEnable = false
        private var hasEditText = false
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var location: Point? = null
        private var widthMatch = false
        private var heightMatch = false
        private var displayHeight: (Context) -> Int = { it.resources.displayMetrics.heightPixels }
        private val callbacks = Callbacks()

        fun setLayout(layoutId: Int, onLayout: (View) -> Unit = {}) = apply {
            this.layoutId = layoutId
            this.onLayout = onLayout
        }

        fun setShowPattern(showPattern: ShowPattern) = this
        fun setSidePattern(sidePattern: SidePattern) = this
        fun setTag(tag: String?) = apply { this.tag = tag }
        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }
        fun hasEditText(hasEditText: Boolean) = apply { this.hasEditText = hasEditText }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setLocation(x: Int, y: Int) = apply { location = Point(x, y) }
        fun setLayoutChangedGravity(gravity: Int) = this

        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun setAnimator(animator: DefaultAnimator?) = this
        fun setDisplayHeight(displayHeight: (Context) -> Int) = apply { this.displayHeight = displayHeight }
        fun registerCallback(builder: Callbacks.() -> Unit) = apply { callbacks.builder() }

        /**
         * No overlay permission is checked or requested here, unlike EasyFloat, which asks for it
         * before showing a system float.
         */
        fun show() {
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            onLayout(view)
            val params = WindowManager.LayoutParams(
                if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                if (hasEditText) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.TOP or Gravity.START
            val place = location ?: run {
                // Places the measured float by its gravity and offsets within the display.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val display = Rect(0, 0, context.resources.displayMetrics.widthPixels, displayHeight(context))
                val frame = Rect()
                Gravity.apply(gravity, view.measuredWidth, view.measuredHeight, display, offsetX, offsetY, frame, View.LAYOUT_DIRECTION_LTR)
                Point(frame.left, frame.top)
            }
            params.x = place.x
            params.y = place.y
            view.setOnTouchListener(DragListener(callbacks, dragEnable))
            try {
                windowManager(context).addView(view, params)
            } catch (e: RuntimeException) {
                callbacks.onCreateResult(false, e.message, null)
                return
            }
            // A second float under a tag already in use is still added and takes over the tag's
            // entry, leaving the first one on screen. EasyFloat instead refuses the repeated tag
            // through createResult.
            floats[tag] = view to callbacks
            callbacks.onCreateResult(true, null, view)
            callbacks.onShow(view)
        }
    }

    private class DragListener(private val callbacks: Callbacks, private val dragEnable: Boolean) : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var dragging = false

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            callbacks.onTouchEvent(view, event)
            if (!dragEnable) return false
            val params = view.layoutParams as WindowManager.LayoutParams
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    params.x = startX + (event.rawX - downX).toInt()
                    params.y = startY + (event.rawY - downY).toInt()
                    windowManager(view.context).updateViewLayout(view, params)
                    dragging = true
                    callbacks.onDrag(view, event)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) callbacks.onDragEnd(view)
            }
            return true
        }
    }

    companion object {
        private val floats = HashMap<String?, Pair<View, Callbacks>>()

        private fun windowManager(context: Context) =
            context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        @JvmStatic
        fun with(context: Context) = Builder(context)

        /** Moves the float with this tag; a coordinate left out stays. */
        @JvmStatic
        fun updateFloat(tag: String? = null, x: Int? = null, y: Int? = null) {
            val view = floats[tag]?.first ?: return
            val params = view.layoutParams as WindowManager.LayoutParams
            x?.let { params.x = it }
            y?.let { params.y = it }
            windowManager(view.context).updateViewLayout(view, params)
        }

        @JvmStatic
        fun getFloatView(tag: String? = null): View? = floats[tag]?.first

        @JvmStatic
        fun dismiss(tag: String? = null) {
            val (view, callbacks) = floats.remove(tag) ?: return
            windowManager(view.context).removeView(view)
            callbacks.onDismiss()
        }
    }
}
