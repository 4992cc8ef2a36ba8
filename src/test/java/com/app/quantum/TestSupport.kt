package com.app.quantum

import android.os.Looper
import androidx.core.content.FileProvider
import com.app.quantum.data.DataManager
import com.app.quantum.data.preferances.PreferenceManager
import com.app.quantum.stubserver.StubServer
import com.app.quantum.utils.ResourceUtils
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The stub backend, started once per test JVM on a free localhost port. */
object StubBackend {
    val server: StubServer by lazy { StubServer.start(0) }
}

/**
 * The application the tests run (robolectric.properties): each test starts with fresh app
 * singletons, and the app's base-URL setting points at the stub backend.
 */
class TestQuantumApplication : QuantumApplication() {
    override fun onCreate() {
        System.setProperty("quantum.baseUrl", StubBackend.server.baseUrl())
        listOf(DataManager::class.java, ResourceUtils::class.java, PreferenceManager::class.java).forEach {
            it.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        }
        // FileProvider keeps its paths in a static cache, which still holds an earlier test's folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        super.onCreate()
    }
}

/** Runs the main looper until [done] holds (network answers arrive on other threads). */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("condition not met in $timeoutMs ms")
}
