/*
 * Stand-in for EasyFloat's enter and exit animator: accepted, without effect.
 */
package com.lzf.easyfloat.anim

class DefaultAnimator
