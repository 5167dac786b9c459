/*
 * Drives AlarmService the way Android does: each NivynAlarm call through Js starts the service
 * with an intent, and deliver() hands the last started intent to one service instance built once
 * per test. Before each test the shadow media player is told the alarm sound lasts Int.MAX_VALUE
 * ms, so it never ends by itself. Every player created is counted, and the alarm volume is set to
 * 1 so that both the raise to the maximum and the restore to 1 can be seen. AlarmService.ringing
 * is read as a flag kept on the class, not on the instance.
 */
package com.pelsavex.eldersafe

import android.app.Notification
import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.STREAM_ALARM
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {
  private val app = Js.app
  private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
  /**
   * Created but not started; every deliver() sends this same instance one more start command, so a
   * second ring reaches the service that is already ringing.
   */
  private val service = Robolectric.buildService(AlarmService::class.java).create()
  private var players = 0
  /**
   * This source must equal the one the service plays, or the media info and the exception set
   * below would not apply to it.
   */
  private val sound = DataSource.toDataSource(app, Uri.parse("android.resource://com.pelsavex.eldersafe/raw/nivyn_alarm"))

  @Before fun sound() {
    // The preparation delay of 0 lets the player become ready at once.
    ShadowMediaPlayer.addMediaInfo(sound, ShadowMediaPlayer.MediaInfo(Int.MAX_VALUE, 0))
    ShadowMediaPlayer.setCreateListener { _, _ -> players++ }
    audio.setStreamVolume(STREAM_ALARM, 1, 0)
  }

  /** Hands AlarmService the intent the app last started, as Android does. */
  private fun deliver() = service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1).get()

  /** Job 8: ringing puts the alarm in the foreground with sound, vibration and volume, once. */
  @Test fun ringNowAndTestAlarm() {
    // Read before ringing: the ring is expected to raise the volume from 1 to this maximum.
    val max = audio.getStreamMaxVolume(STREAM_ALARM)
    // Js.call returns whatever the promise resolved with.
    assertEquals(true, Js.call { ringNow("checkin", "Title", "Body", it) })
    val svc = shadowOf(deliver())
    val n = svc.lastForegroundNotification
    assertEquals(AlarmCore.NOTIF_ID, svc.lastForegroundNotificationId)
    assertEquals(Notification.CATEGORY_ALARM, n.category)
    assertEquals(AlarmCore.HIGH_CHANNEL, n.channelId)
    assertEquals("I'm OK", n.actions[0].title)
    // The full-screen intent opens AlarmActivity, and dismissing the notification sends the stop
    // action.
    assertEquals(AlarmActivity::class.java.name, shadowOf(n.fullScreenIntent).savedIntent.component!!.className)
    assertEquals(AlarmService.ACTION_STOP, shadowOf(n.deleteIntent).savedIntent.action)
    assertEquals(max, audio.getStreamVolume(STREAM_ALARM))
    assertTrue(shadowOf(vibrator).isVibrating && AlarmService.ringing)

    // With Do Not Disturb access granted, the second alarm is expected on the DND channel.
    shadowOf(AlarmCore.nm(app)).setNotificationPolicyAccessGranted(true)
    // Changed mid-ring to 2; the final restore to 1 shows that the volume saved by the first ring
    // is kept rather than this one.
    audio.setStreamVolume(STREAM_ALARM, 2, 0)
    assertEquals(true, Js.call { testAlarm("family", "Alert", "Body", it) })
    val again = shadowOf(deliver()).lastForegroundNotification
    assertEquals(AlarmCore.DND_CHANNEL, again.channelId)
    assertEquals("Open NiVyn", again.actions[0].title)
    assertEquals(max, audio.getStreamVolume(STREAM_ALARM))
    // Still one player: the second ring reuses the sound that is already playing.
    assertEquals(1, players)

    // Advancing the main looper by MAX_MS lets the service's own time limit end the ring and
    // restore the volume.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AlarmService.MAX_MS))
    assertFalse(AlarmService.ringing)
    assertEquals(1, audio.getStreamVolume(STREAM_ALARM))
  }

  /** Job 9: stopping ends sound and vibration, restores the volume and removes the notification. */
  @Test fun stopAlarm() {
    Js.call { ringNow("checkin", "Title", "Body", it) }
    val svc = deliver()
    // The stop call only starts the service with the stop intent; the next deliver() hands that
    // intent over.
    assertEquals(true, Js.call { stopAlarm(it) })
    deliver()
    assertFalse(AlarmService.ringing || shadowOf(vibrator).isVibrating)
    assertEquals(1, audio.getStreamVolume(STREAM_ALARM))
    assertNull(shadowOf(AlarmCore.nm(app)).getNotification(AlarmCore.NOTIF_ID))
    assertTrue(shadowOf(svc).isStoppedBySelf)
  }

  /** Without sound, a second ring still keeps the first saved volume and one wake lock. */
  @Test fun ringTwiceWithoutSound() {
    // The sound now fails to load, which leaves only vibration, the volume and the wake lock to
    // manage.
    ShadowMediaPlayer.addException(sound, IOException())
    Js.call { ringNow("checkin", "Title", "Body", it) }
    deliver()
    // Taken by the first ring; the stop must still release it after a second ring.
    val wake = ShadowPowerManager.getLatestWakeLock()
    Js.call { ringNow("checkin", "Title", "Body", it) }
    deliver()
    Js.call { stopAlarm(it) }
    deliver()
    assertFalse(wake.isHeld)
    // Still 1, so the second ring did not save the raised volume over the first one.
    assertEquals(1, audio.getStreamVolume(STREAM_ALARM))
  }
}
