/*
 * Stand-in for EasyFloat's show patterns: ALL_TIME, a system overlay window shown over other apps.
 */
package com.lzf.easyfloat.enums

/**
 * EasyFloat also has CURRENT_ACTIVITY, FOREGROUND and BACKGROUND.
 */
enum class ShowPattern { ALL_TIME }
