/*
 * Runs a crosshair overlay tool. The fragment's sliders and buttons control two EasyFloat windows:
 * the crosshair window, tagged "ZxFloatTag", and a control menu window, tagged "MenuFloatTag".
 * Each window is only toggled after the reward-video ad callback runs. The crosshair's ImageView
 * is captured when its layout is inflated and kept in a field. The sliders, the menu buttons and
 * EventBus image events all change that view, or move the window by its tag, so they do nothing
 * until the crosshair has been shown once.
 */
package com.example.module_hzd_host

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.example.module_hzd_host.bean.MyEventBean
import com.example.module_hzd_host.data.zxlist
import com.example.module_hzd_host.databinding.FragmentToolHomepageBinding
import com.fwlst.lib_ad.AdUtils
import com.fwlst.lib_base.fragment.BaseMvvmFragment
import com.fwlst.lib_base.viewModel.BaseViewModel
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.utils.DisplayUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers with EventBus in initView and unregisters in onDestroy, so getMessageEvent only
 * receives events between those two calls.
 */
@Suppress("DEPRECATION")
class ToolHomePageFragment : BaseMvvmFragment<FragmentToolHomepageBinding, BaseViewModel>() {

    /**
     * True while the crosshair float is meant to be open; it flips only inside the ad callback of
     * tvStart.
     */
    private var OpenState = false
    /**
     * Set from the crosshair float's setLayout callback and never cleared here; every use goes
     * through ?. so calls made before the first show are silent no-ops.
     */
    private var TargetView: ImageView? = null
    /**
     * Open flag for the menu float; the menu's own close button (tvOff) also resets it, so the
     * next tvMenu click reopens the menu.
     */
    private var OpenMenuState = false
    /**
     * Size step for the crosshair's menu +/- buttons, where the side in pixels is the step times
     * 35; the starting value 3 gives 105 px.
     */
    private var ChangeSizeState = 3

    override fun initLayout(): Int {
        return R.layout.fragment_tool_homepage
    }

    override fun initBR(): Int {
        return 0
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Must run before any MyEventBean is posted, or getMessageEvent will not see it.
        EventBus.getDefault().register(this)

        binding.sb1.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The side is progress times 35, e.g. progress 4 gives 140 px square. This does
                // not update ChangeSizeState, so after the slider sets 10 (350 px), a menu + press
                // jumps back to 4 × 35 = 140 px.
                val sidePx = progress * 35
                TargetView?.layoutParams?.width = sidePx
                TargetView?.layoutParams?.height = sidePx
                // Changing layoutParams fields in place has no effect until a new layout pass is
                // requested.
                TargetView?.requestLayout()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.sb2.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Maps progress to alpha, e.g. 50 becomes 0.5f; progress 0 makes the crosshair
                // fully transparent.
                TargetView?.alpha = progress / 100f
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Screen size is read once here, and the slider and menu-button listeners below keep these
        // captured values, even after the display changes.
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        binding.sb3.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Converts a percentage of screen width into a window x, e.g. progress 50 on a
                // 1080 px wide screen gives 540.
                val StartX = (progress / 100f * screenWidth).toInt()
                EasyFloat.updateFloat("ZxFloatTag", x = StartX)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.sb4.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Same mapping for y, e.g. progress 25 on a 2400 px tall screen gives 600.
                val StartY = (progress / 100f * screenHeight).toInt()
                EasyFloat.updateFloat("ZxFloatTag", y = StartY)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.tvStart.setOnClickListener {
            // The toggle, label change and float creation all happen only inside the ad callback,
            // so a click whose callback never runs changes nothing.
            AdUtils.getInstance().loadRewardVideoAdPop(requireActivity()) {
                OpenState = !OpenState
                if (OpenState) {
                    binding.tvStart.text = "关闭准星"
                    // Builds the crosshair float with the tag that sb3, sb4 and the menu arrows
                    // use to find and move it; inflating its layout is what fills TargetView.
                    EasyFloat.with(requireContext())
                        // 设置浮窗xml布局文件
                        .setLayout(R.layout.tool_float_layout) {
                            // 获取准星图片控件
                            TargetView = it.findViewById(R.id.ivZX)
                        }
                        // 设置浮窗显示模式
                        .setShowPattern(ShowPattern.ALL_TIME)
                        // 设置吸附方式
                        .setSidePattern(SidePattern.DEFAULT)
                        // 设置浮窗的标签，用于区分多个浮窗
                        .setTag("ZxFloatTag")
                        // 设置浮窗是否可拖拽
                        .setDragEnable(true)
                        // 设置浮窗是否包含EditText
                        .hasEditText(false)
                        // 设置浮窗的Gravity及偏移
                        .setGravity(Gravity.CENTER, 0, 0)
                        // 浮窗在横、竖屏切换时的Gravity
                        .setLayoutChangedGravity(Gravity.END)
                        // 浮窗是否为全屏大小
                        .setMatchParent(widthMatch = false, heightMatch = false)
                        // 设置浮窗的出入动画
                        .setAnimator(DefaultAnimator())
                        // 设置系统浮窗的有效显示高度（不包含虚拟导航栏的高度）
                        .setDisplayHeight { context -> DisplayUtils.rejectedNavHeight(context) }
                        // 浮窗的生命周期回调
                        .registerCallback {
                            // 创建结果，true表示创建成功，false表示创建失败
                            createResult { b, msg, view -> }
                            // 显示回调
                            show { view -> }
                            // 隐藏回调
                            hide { view -> }
                            // 关闭回调
                            dismiss { }
                            // 触摸事件回调
                            touchEvent { view, motionEvent -> }
                            // 拖拽回调
                            drag { view, motionEvent -> }
                            // 拖拽结束回调
                            dragEnd { view -> }
                        }
                        // 创建
                        .show()
                } else {
                    // Dismissing by tag removes the window, but TargetView keeps pointing at the
                    // old view.
                    binding.tvStart.text = "开启准星"
                    EasyFloat.dismiss("ZxFloatTag")
                }

            }
        }

        binding.tvMenu.setOnClickListener {
            // Same ad gate as tvStart: OpenMenuState flips only when the callback runs.
            AdUtils.getInstance().loadRewardVideoAdPop(requireActivity()) {
                OpenMenuState = !OpenMenuState
                if (OpenMenuState) {
                    binding.tvMenu.text = "关闭悬浮菜单"
                    // The menu float's buttons act on the crosshair float by its tag, not on the
                    // menu itself; only tvOff closes the menu.
                    EasyFloat.with(requireContext())
                        // 设置浮窗xml布局文件，并为菜单按钮设置点击监听
                        .setLayout(R.layout.tool_menu_float_layout) {
                            it.findViewById<ImageView>(R.id.ivTop).setOnClickListener {
                                // Null when no float with this tag exists, in which case the click
                                // does nothing.
                                val floatView = EasyFloat.getFloatView("ZxFloatTag")
                                if (floatView != null) {
                                    // Safe cast: any other params type yields null and falls to
                                    // the log branch rather than throwing.
                                    val layoutParams = floatView.layoutParams as? WindowManager.LayoutParams
                                    if (layoutParams != null) {
                                        val x = layoutParams.x
                                        val y = layoutParams.y
                                        println("悬浮窗位置：X=$x, Y=$y")
                                        // Moves up by 1% of screen height, e.g. 24 px on a 2400 px
                                        // screen; it reads the current y first so repeated taps
                                        // accumulate.
                                        EasyFloat.updateFloat("ZxFloatTag", y = y - (1 / 100f * screenHeight).toInt())

                                    } else {
                                        println("无法获取悬浮窗的布局参数")
                                    }
                                }

                            }
                            it.findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
                                val floatView = EasyFloat.getFloatView("ZxFloatTag")
                                if (floatView != null) {
                                    val layoutParams = floatView.layoutParams as? WindowManager.LayoutParams
                                    if (layoutParams != null) {
                                        val x = layoutParams.x
                                        val y = layoutParams.y
                                        println("悬浮窗位置：X=$x, Y=$y")
                                        // Left step is 1% of screen width, e.g. 10 px on a 1080 px
                                        // screen (0.01 × 1080 = 10.8, truncated by toInt).
                                        EasyFloat.updateFloat("ZxFloatTag", x = x - (1 / 100f * screenWidth).toInt())

                                    } else {
                                        println("无法获取悬浮窗的布局参数")
                                    }
                                }

                            }

                            it.findViewById<ImageView>(R.id.ivRight).setOnClickListener {
                                val floatView = EasyFloat.getFloatView("ZxFloatTag")
                                if (floatView != null) {
                                    val layoutParams = floatView.layoutParams as? WindowManager.LayoutParams
                                    if (layoutParams != null) {
                                        val x = layoutParams.x
                                        val y = layoutParams.y
                                        println("悬浮窗位置：X=$x, Y=$y")
                                        // Right step mirrors ivLeft, adding the same 1% of width
                                        // to the current x.
                                        EasyFloat.updateFloat("ZxFloatTag", x = x + (1 / 100f * screenWidth).toInt())

                                    } else {
                                        println("无法获取悬浮窗的布局参数")
                                    }
                                }
                            }

                            it.findViewById<ImageView>(R.id.ivBottom).setOnClickListener {
                                val floatView = EasyFloat.getFloatView("ZxFloatTag")
                                if (floatView != null) {
                                    val layoutParams = floatView.layoutParams as? WindowManager.LayoutParams
                                    if (layoutParams != null) {
                                        val x = layoutParams.x
                                        val y = layoutParams.y
                                        println("悬浮窗位置：X=$x, Y=$y")
                                        // Down step mirrors ivTop, adding 1% of height to the
                                        // current y.
                                        EasyFloat.updateFloat("ZxFloatTag", y = y + (1 / 100f * screenHeight).toInt())

                                    } else {
                                        println("无法获取悬浮窗的布局参数")
                                    }
                                }

                            }


                            it.findViewById<TextView>(R.id.tvAdd).setOnClickListener {
                                // No upper bound: each tap adds 35 px to the side, e.g. from the
                                // default 3 to 4 gives 140 px.
                                ChangeSizeState++
                                val sidePx = ChangeSizeState * 35
                                TargetView?.layoutParams?.width = sidePx
                                TargetView?.layoutParams?.height = sidePx
                                TargetView?.requestLayout()
                            }


                            it.findViewById<TextView>(R.id.tvJian).setOnClickListener {
                                // Keeps the step at 1 or more, so the smallest crosshair these
                                // buttons reach is 35 px; at 1 the tap is ignored.
                                if (ChangeSizeState > 1) {
                                    ChangeSizeState--
                                    val sidePx = ChangeSizeState * 35
                                    TargetView?.layoutParams?.width = sidePx
                                    TargetView?.layoutParams?.height = sidePx
                                    TargetView?.requestLayout()
                                }
                            }


                            it.findViewById<TextView>(R.id.tvOff).setOnClickListener {
                                // Closes the menu from inside itself and mirrors the tvMenu off
                                // branch, so the label and OpenMenuState stay consistent with the
                                // window.
                                EasyFloat.dismiss("MenuFloatTag")
                                binding.tvMenu.text = "开启悬浮菜单"
                                OpenMenuState = false
                            }
                        }
                        // 设置浮窗显示模式
                        .setShowPattern(ShowPattern.ALL_TIME)
                        // 设置吸附方式
                        .setSidePattern(SidePattern.DEFAULT)
                        // 设置浮窗的标签，用于区分多个浮窗
                        .setTag("MenuFloatTag")
                        // 设置浮窗是否可拖拽
                        .setDragEnable(true)
                        // 设置浮窗是否包含EditText
                        .hasEditText(false)
                        // 设置浮窗固定坐标
                        .setLocation(100, 200)
                        // 设置浮窗的Gravity及偏移
                        .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 200)
                        // 浮窗在横、竖屏切换时的Gravity
                        .setLayoutChangedGravity(Gravity.END)
                        // 浮窗是否为全屏大小
                        .setMatchParent(widthMatch = false, heightMatch = false)
                        // 设置浮窗的出入动画
                        .setAnimator(DefaultAnimator())
                        // 设置系统浮窗的有效显示高度（不包含虚拟导航栏的高度）
                        .setDisplayHeight { context -> DisplayUtils.rejectedNavHeight(context) }
                        // 浮窗的生命周期回调
                        .registerCallback {
                            // 创建结果，true表示创建成功，false表示创建失败
                            createResult { b, msg, view -> }
                            // 显示回调
                            show { view -> }
                            // 隐藏回调
                            hide { view -> }
                            // 关闭回调
                            dismiss { }
                            // 触摸事件回调
                            touchEvent { view, motionEvent -> }
                            // 拖拽回调
                            drag { view, motionEvent -> }
                            // 拖拽结束回调
                            dragEnd { view -> }
                        }
                        // 创建
                        .show()
                } else {
                    // Reached when OpenMenuState flips to false; it does not touch the crosshair
                    // float.
                    binding.tvMenu.text = "开启悬浮菜单"
                    EasyFloat.dismiss("MenuFloatTag")
                }
            }

        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which setImageResource requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMessageEvent(event: MyEventBean) {
        // Swaps the crosshair image for the zxlist entry at event.imgindex; an index outside
        // zxlist's bounds throws, and a null TargetView skips the swap.
        TargetView?.setImageResource(zxlist[event.imgindex])
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super.onDestroy pairs with the register call in initView; the floats
        // themselves are not dismissed here.
        EventBus.getDefault().unregister(this)
    }

}
