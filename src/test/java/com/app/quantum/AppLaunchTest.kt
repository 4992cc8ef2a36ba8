/*
 * Starts the app as a launcher would and follows the first screen for a new user and for a
 * returning one. launch resolves and sets up the launcher activity, advance moves the paused main
 * looper's clock so delayed animations and navigation run, and texts reads what is visible. Values
 * a test saves to DataManager before launch are what the app sees.
 */
package com.app.quantum

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.quantum.data.DataManager
import com.app.quantum.model.ResourceData
import com.app.quantum.model.VerifyResourceListModel
import com.app.quantum.ui.home.HomeActivity
import com.app.quantum.ui.selectbrand.SelectBrandActivity
import com.app.quantum.ui.tutorials.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app (README: `mvn -B -q test -Dtest=AppLaunchTest`): the stub backend, then the
 * activity the manifest's LAUNCHER entry names, found through PackageManager as the launcher
 * finds it. The first test saves the screen to target/app-launch.png and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLaunchTest {

    private fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        // The launch intent names the LAUNCHER activity, and the cast lets buildActivity take a
        // class known only at runtime.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        // setup runs create, start, post-create, resume and visible, so the window is laid out
        // before it is drawn.
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Hidden views add nothing and blank texts are dropped, which gives the visible text in
     * depth-first order.
     */
    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun aNewUserSeesTheBrandsAndAPickOpensTheTutorial() {
        val activity = launch()
        assertTrue(activity is SelectBrandActivity)
        advance(4000) // 1 s pause, 1 s slide, 1.5 s fade-in
        val screen = activity.window.decorView
        // Drawing the decor view into a bitmap captures the whole window for the saved picture.
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/app-launch.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Stub backend: ${StubBackend.server.baseUrl()}")
        println("Screen: ${activity.javaClass.simpleName}, picture: ${file.path}, texts:")
        screen.texts().forEach { println("  " + it.replace("\n", " ")) }
        // After the animations, the brand-selection heading is the only visible text.
        assertEquals(listOf(activity.getString(R.string.select_your_brand)), screen.texts())

        val pride = activity.findViewById<View>(R.id.iv_next_pride)
        assertEquals(View.VISIBLE, pride.visibility)
        pride.performClick()
        // Picking this brand stores brand 2, marks brand selection as visited, starts the tutorial
        // and finishes the activity.
        assertEquals(2, DataManager.getInstance().getBrand())
        assertTrue(DataManager.getInstance().getIsSelectBrandVisited())
        assertEquals(TutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aReturningUserGoesHomeByItselfAndForgetsUnrememberedPasswords() {
        DataManager.getInstance().apply {
            saveBrand(1)
            saveIsSelectBrandVisited(true)
            saveIsTutorialVisited(true)
            saveIsTipDialogVisited(true)
            saveVerifyResourceListModel(VerifyResourceListModel(listOf(ResourceData(6, "kept", true), ResourceData(4, "dropped", false))))
        }
        val activity = launch()
        // Nothing has started at 2400 ms and HomeActivity has started by 2500 ms, which pins the
        // delay before going home between those two times.
        advance(2400)
        assertNull(shadowOf(activity).peekNextStartedActivity())
        advance(100)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        DataManager.getInstance().run {
            // Of the two saved resources, only the one saved with true remains. The tip-dialog
            // flag is cleared, and the country becomes US.
            assertEquals(listOf("kept"), getVerifyResourceList()!!.resourceList.map { it.toekn })
            assertFalse(getIsTipDialogVisited())
            assertEquals("US", getCountryCode())
        }
    }
}
