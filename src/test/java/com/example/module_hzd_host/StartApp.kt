/*
 * Starts MainActivity through create, start and resume, then draws its decor view into an ARGB
 * bitmap of the same size. It writes the bitmap as a PNG to target/start.png, relative to the
 * working directory, for checking by eye, and it asserts nothing.
 */
package com.example.module_hzd_host

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts MainActivity on Robolectric's phone and saves a picture of its window. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val decorView = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val bitmap = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        decorView.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity's window: ${file.absolutePath}")
    }
}
