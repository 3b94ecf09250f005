/*
 * Stand-in for EasyFloat's side patterns: DEFAULT, no snapping to a side.
 */
package com.lzf.easyfloat.enums

/**
 * EasyFloat also has side values such as LEFT and RIGHT.
 */
enum class SidePattern { DEFAULT }
