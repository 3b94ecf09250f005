/*
 * Holds one integer, imgindex, in an immutable data class with value-based equality and copy.
 */
package com.example.module_hzd_host.bean

data class MyEventBean(
  val imgindex: Int,
)
