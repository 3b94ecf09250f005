/*
 * Gives each fragment a binding without per-class code. onCreateView inflates initLayout(), finds
 * the binding class among the subclass's type arguments and calls its static bind, and then
 * onViewCreated hands the view to initView. binding is lateinit, so reading it before onCreateView
 * throws.
 */
package com.fwlst.lib_base.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fwlst.lib_base.viewModel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * Inflates initLayout(), binds it with the binding class given as VB and hands the view to
 * initView once it exists.
 */
@Suppress("DEPRECATION")
abstract class BaseMvvmFragment<VB : Any, VM : BaseViewModel> : Fragment() {

    protected lateinit var binding: VB

    abstract fun initLayout(): Int

    abstract fun initBR(): Int

    abstract fun initView(rootView: View?, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(initLayout(), container, false)
        // The binding class is the first type argument that the subclass gives.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, rootView) as VB
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    /**
     * This throws instead of returning null, so a call made while detached fails at once and names
     * the fragment.
     */
    fun requireActivity(): Activity = activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    fun requireContext(): Context = context ?: throw IllegalStateException("Fragment $this not attached to a context.")
}
