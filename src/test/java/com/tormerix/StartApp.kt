package com.tormerix

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry

/**
 * The app's start (see README.md), run on demand and not part of the suite: the stub backend and
 * the real app come up, the first screen's semantics tree is printed and, under Robolectric's native
 * graphics, drawn to target/start.png.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        waitForText("Sign in")
        printTree()
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val view = app.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Drawn to " + File("target/start.png").absolutePath)
        }
    }
}
