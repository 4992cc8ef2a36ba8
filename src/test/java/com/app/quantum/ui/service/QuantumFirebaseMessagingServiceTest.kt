/*
 * Robolectric checks on QuantumFirebaseMessagingService. The first test feeds a data-only push to
 * onMessageReceived and reads the posted notification from the shadow NotificationManager. It then
 * replays that notification's content intent into HomeActivity and checks that Home forwards the
 * message to NotificationDetailsActivity. A second push must then leave the first notification's
 * tap pointing at its own message. The other test checks that onNewToken stores the token through
 * DataManager.
 */
package com.app.quantum.ui.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.app.quantum.data.DataManager
import com.app.quantum.model.NotificationModel
import com.app.quantum.ui.home.HomeActivity
import com.app.quantum.ui.notifications.NotificationDetailsActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A push message becomes a notification whose tap opens Home, then the message. */
@RunWith(RobolectricTestRunner::class)
class QuantumFirebaseMessagingServiceTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own service, created and
     * taken through onCreate by Robolectric.
     */
    private val service = Robolectric.setupService(QuantumFirebaseMessagingService::class.java)

    @Test
    fun aPushIsPostedAndItsTapOpensHomeThenTheMessage() {
        // Saved before the push so that HomeActivity, built from the tap below, starts as a
        // returning user's Home.
        DataManager.getInstance().saveBrand(1)
        DataManager.getInstance().saveIsCountryPopupShowed(true)
        // Only data fields are sent, no notification payload, so the service itself must build the
        // notification from title and body.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com")
            .addData("title", "Order shipped").addData("body", "Order 1234567 is on its way.")
            .addData("createdAt", "2024-06-12 09:30:00").build())

        val manager = service.getSystemService(NotificationManager::class.java)
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Order shipped", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Order 1234567 is on its way.", notification.extras.getString(Notification.EXTRA_TEXT))
        // The notification must name a channel that the service created.
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        val tap = shadowOf(notification.contentIntent)
        // The tap must be a PendingIntent for an activity, created with the immutable flag.
        assertTrue(tap.isActivityIntent && tap.isImmutable)

        // The tap starts a copy, as Android sends it
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(tap.savedIntents.last())).setup().get()
        val details = shadowOf(home).nextStartedActivity
        assertEquals(NotificationDetailsActivity::class.java.name, details.component?.className)
        assertEquals("fromNotification", details.action)
        assertEquals("Order shipped", details.getParcelableExtra<NotificationModel>("notiData")!!.title)

        // A later push does not take over the earlier one's tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
        // This push comes 5 ms of virtual time after the first and carries no createdAt.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com")
            .addData("title", "Order delivered").addData("body", "Order 1234567 was delivered.").build())
        // Sorting removes any dependence on posting order. Each notification's saved intent must
        // still hold its own message, so the second PendingIntent did not overwrite the first's
        // extras.
        assertEquals(listOf("Order delivered", "Order shipped"), shadowOf(manager).allNotifications.map {
            shadowOf(it.contentIntent).savedIntents.last().getParcelableExtra<NotificationModel>("notiData")!!.title!!
        }.sorted())
        assertEquals(1, manager.notificationChannels.size) // both messages share one channel
    }

    @Test
    fun aNewTokenIsStored() {
        // The token given to onNewToken must be the one DataManager returns afterwards.
        service.onNewToken("token-2")
        assertEquals("token-2", DataManager.getInstance().getFCMToken())
    }
}
