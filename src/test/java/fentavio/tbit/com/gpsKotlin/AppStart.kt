package fentavio.tbit.com.gpsKotlin

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the app as Android does, from the manifest's launcher activity,
 * against the stand-in server, until the login screen shows, and saves a picture of its window.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        val login = startApp()
        val root = login.window.decorView
        val png = File("target/app-start.png").absoluteFile
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing needs the NATIVE graphics mode set on the class. The width and height come from
        // the layout done when the screen started, and createBitmap throws on a size of zero.
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The login screen showed (${login.javaClass.name}); its window: $png")
    }
}
