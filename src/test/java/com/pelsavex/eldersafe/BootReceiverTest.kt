/*
 * Simulates a reboot. Two alarms are scheduled through the JS bridge, one a minute ahead and one a
 * minute past, and then cancelled by hand so that AlarmManager holds none. Sending BOOT_COMPLETED
 * and idling the main looper runs BootReceiver. The test expects exactly the future alarm back,
 * with its time and extras, and the stored id set reduced to it.
 */
package com.pelsavex.eldersafe

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
  /** Job 12: after a reboot, future alarms are set again and past ones forgotten. */
  @Test fun rearmsAfterReboot() {
    val app = Js.app
    val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val am = shadowOf(manager)
    // With exact alarms allowed, the re-armed alarm's triggerAtMs should equal at exactly.
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    val at = System.currentTimeMillis() + 60_000
    Js.call { scheduleAlarm("future", at.toDouble(), "Title", "Body", it) }
    // at - 120000 is one minute before now, so this alarm is already due when the device reboots.
    Js.call { scheduleAlarm("past", (at - 120_000).toDouble(), "T", "B", it) }
    am.scheduledAlarms.forEach { manager.cancel(it.operation!!) } // the reboot: AlarmManager forgets them

    app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
    // The broadcast is delivered on the main looper, so nothing runs until it is idled.
    shadowOf(Looper.getMainLooper()).idle()
    val alarm = am.scheduledAlarms.single()
    assertEquals(at, alarm.triggerAtMs)
    val fires = shadowOf(alarm.operation).savedIntent
    assertEquals(listOf("future", "Title", "Body"), listOf("id", "title", "body").map { fires.getStringExtra(it) })
    // The "ids" preference holds the stored alarm ids; the past one has been dropped from it.
    assertEquals(setOf("future"), AlarmCore.prefs(app).getStringSet("ids", null))
  }
}
