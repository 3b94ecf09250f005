/*
 * Defines a top-level public list of twelve mipmap resource IDs.
 */
package com.example.module_hzd_host.data

import com.example.module_hzd_host.R

/**
 * The list is mutable and shared by every caller, and its valid indices run from 0 to 11.
 */
val zxlist = mutableListOf(
    R.mipmap.beijing_img1,
    R.mipmap.beijing_img2,
    R.mipmap.beijing_img3,
    R.mipmap.beijing_img4,
    R.mipmap.beijing_img5,
    R.mipmap.beijing_img6,
    R.mipmap.beijing_img7,
    R.mipmap.beijing_img8,
    R.mipmap.beijing_img9,
    R.mipmap.beijing_img10,
    R.mipmap.beijing_img11,
    R.mipmap.beijing_img12
)
