/*
 * Follows the app's chain of start intents, beginning with the launcher intent. Each activity is
 * built and run to resumed, and the main looper is advanced 2.5 s so that delayed starts fire. Its
 * screen is then saved, and the next started intent, if any, names the next activity. At most ten
 * activities are visited, so a loop of starts still ends.
 */
package mobile.scanner.pdf

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import mobile.scanner.pdf.server.ReplacementServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README): starts the app under Robolectric as Android does (the manifest's application,
 * its launcher activity, then each activity it starts), with the replacement server behind the server
 * setting; prints each activity reached and saves its screen as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        // Port 0 lets the server choose a free port, and the returned string becomes the server
        // setting before any activity is built.
        System.setProperty("mobile.scanner.pdf.server", ReplacementServer.start(0))
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var count = 0
        while (intent != null && count < 10) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
            println("Activity reached: " + type.name)
            save(activity, ++count)
            intent = shadowOf(activity).nextStartedActivity
        }
        ReplacementServer.stop()
    }

    private fun save(activity: Activity, count: Int) {
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes
        // view.draw produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // mkdirs creates target/screens on first use.
        val file = File("target/screens/$count-${activity.javaClass.simpleName}.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: " + file.path)
    }
}
