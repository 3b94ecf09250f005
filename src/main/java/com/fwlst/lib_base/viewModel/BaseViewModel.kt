package com.fwlst.lib_base.viewModel

/**
 * Base type of the view models that BaseMvvmFragment names.
 */
open class BaseViewModel
