/*
 * Checks NivynAlarmModule's methods through the Js bridge against Robolectric's notification and
 * alarm managers. The FullScreenGrant shadow lets the full-screen permission be switched on and
 * off. Scheduling checks read alarms back from the shadow AlarmManager and the stored ids from the
 * "ids" preference. Firing an alarm and idling the main looper delivers its broadcast, after which
 * the ring shows up as the next started service.
 */
package com.pelsavex.eldersafe

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** The system's full-screen-intent grant, which Robolectric's NotificationManager doesn't keep. */
@Implements(NotificationManager::class)
class FullScreenGrant : ShadowNotificationManager() {
  /**
   * Answers from the static flag, so the test can switch the grant without any system state.
   */
  @Implementation fun canUseFullScreenIntent() = granted
  /**
   * Not reset between tests, so every test that reads it sets it first.
   */
  companion object { var granted = false }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FullScreenGrant::class])
class NivynAlarmModuleTest {
  private val app = Js.app
  private val nm = AlarmCore.nm(app)
  private val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager

  /** Job 3: permission checks follow the system's grants; the settings screens open. */
  @Test fun permissionChecksAndSettings() {
    // Robolectric's shadow starts without policy access, so the first check resolves false.
    assertEquals(false, Js.call { isDndAccessGranted(it) })
    shadowOf(nm).setNotificationPolicyAccessGranted(true)
    assertEquals(true, Js.call { isDndAccessGranted(it) })
    FullScreenGrant.granted = false
    assertEquals(false, Js.call { isFullScreenAllowed(it) })
    FullScreenGrant.granted = true
    assertEquals(true, Js.call { isFullScreenAllowed(it) })

    // Resolves true once the settings screen has been started.
    assertEquals(true, Js.call { openDndAccessSettings(it) })
    assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    assertEquals(true, Js.call { openFullScreenSettings(it) })
    val screen = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, screen.action)
    // The screen is opened for the app's own package.
    assertEquals("package:com.pelsavex.eldersafe", screen.dataString)
  }

  /** Job 4: the channel is made once, able to sound as an alarm through Do Not Disturb. */
  @Test fun alarmChannel() {
    assertEquals(true, Js.call { ensureAlarmChannel("nivyn-test", "Alarm", it) })
    // Also resolves true, yet the name read back below is still the first one.
    assertEquals(true, Js.call { ensureAlarmChannel("nivyn-test", "Other name", it) })
    val ch = nm.getNotificationChannel("nivyn-test")
    assertEquals("Alarm", ch.name)
    assertEquals("android.resource://com.pelsavex.eldersafe/raw/nivyn_alarm", ch.sound.toString())
    assertEquals(AudioAttributes.USAGE_ALARM, ch.audioAttributes.usage)
    assertTrue(ch.shouldVibrate() && ch.shouldShowLights() && ch.canBypassDnd())
    // Milliseconds: start at once, then 800 on and 400 off, three times.
    assertEquals(listOf(0L, 800, 400, 800, 400, 800), ch.vibrationPattern.toList())
  }

  /** Job 5: stored strings, null values skipped, show in the alarm notification. */
  @Test fun localizedStrings() {
    assertEquals(true, Js.call { setStrings(Js.map("ok" to "Ça va", "channelName" to "Alarme"), it) })
    // The null "ok" is skipped, so the "Ça va" stored by the first call survives.
    assertEquals(true, Js.call { setStrings(Js.map("ok" to null, "elderTitle" to "Bonjour"), it) })
    assertEquals("Ça va", AlarmCore.str(app, "ok", "-"))
    assertEquals("Bonjour", AlarmCore.str(app, "elderTitle", "-"))
    // Built for a check-in with no payload; both its button label and its channel name come from
    // the stored strings.
    val n = AlarmCore.buildNotification(app, "checkin", "T", "B", null)
    assertEquals("Ça va", n.actions[0].title)
    assertEquals("Alarme", nm.getNotificationChannel(n.channelId).name)
  }

  /** Job 6: a reminder is set as an alarm clock and recorded; when it fires it is forgotten and rings. */
  @Test fun scheduleReminder() {
    val at = System.currentTimeMillis() + 60_000
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    // The time crosses the bridge as a Double, as JS numbers do; with exact alarms allowed the
    // call resolves "exact".
    assertEquals("exact", Js.call { scheduleAlarm("nivyn-a-r3", at.toDouble(), "Title", "Body", it) })
    val alarm = shadowOf(am).scheduledAlarms.single()
    // An alarmClockInfo shows the alarm was set as an alarm clock, not as a plain alarm.
    assertEquals(at, alarm.alarmClockInfo!!.triggerTime)
    assertEquals(setOf("nivyn-a-r3"), AlarmCore.prefs(app).getStringSet("ids", null))

    // Sends the alarm's PendingIntent; the broadcast only runs once the main looper is idled.
    shadowOf(am).fireAlarm(alarm)
    shadowOf(android.os.Looper.getMainLooper()).idle()
    // Once the alarm has fired its id is removed, leaving an empty set rather than no set.
    assertEquals(emptySet<String>(), AlarmCore.prefs(app).getStringSet("ids", null))
    val ring = shadowOf(app).nextStartedService
    assertEquals(AlarmService.ACTION_RING, ring.action)
    assertEquals("Title", ring.getStringExtra("title"))
    assertEquals("Body", ring.getStringExtra("body"))
    // The payload is built from the id, which goes into the "local" field.
    assertEquals("""{"type":"CHECKIN_ALARM","local":"nivyn-a-r3"}""", ring.getStringExtra("payload"))

    ShadowAlarmManager.setCanScheduleExactAlarms(false)
    assertEquals("inexact", Js.call { scheduleAlarm("nivyn-b", at.toDouble(), "T", "B", it) })
    // single() holds because the first alarm has already fired; without exact alarms the call
    // resolves "inexact" and the alarm may still run while the device idles.
    assertTrue(shadowOf(am).scheduledAlarms.single().isAllowWhileIdle)
  }

  /** Job 7: exactly the alarms whose ids start with the prefix are cancelled and forgotten. */
  @Test fun cancelReminders() {
    val at = (System.currentTimeMillis() + 60_000).toDouble()
    for (id in listOf("day1-a", "day1-b", "day10-a")) Js.call { scheduleAlarm(id, at, "T", "B", it) }
    // "day1-" matches day1-a and day1-b but not day10-a, because the dash is part of the prefix;
    // the count comes back as an Int.
    assertEquals(2, Js.call { cancelAlarms("day1-", it) })
    assertEquals(setOf("day10-a"), AlarmCore.prefs(app).getStringSet("ids", null))
    assertEquals(1, shadowOf(am).scheduledAlarms.size)
    // A prefix that matches nothing resolves 0.
    assertEquals(0, Js.call { cancelAlarms("none", it) })
  }
}
