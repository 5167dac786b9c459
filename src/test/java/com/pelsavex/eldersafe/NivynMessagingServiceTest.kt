/*
 * Feeds RemoteMessages straight into NivynMessagingService.onMessageReceived and reads which
 * services it started. The data's "body" field holds a JSON object whose "type" picks what
 * happens. started() drains every service start queued so far, so each check sees only the intents
 * of the pushes since the previous drain.
 */
package com.pelsavex.eldersafe

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class NivynMessagingServiceTest {
  private val app = Js.app
  private val service = Robolectric.buildService(NivynMessagingService::class.java).create().get()

  /**
   * The sender is fixed; only the data map matters to the service.
   */
  private fun push(vararg data: Pair<String, String>) =
    service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

  /**
   * Stops at the first null from nextStartedService, and each intent it returns is consumed.
   */
  private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

  /** Job 11: a check-in push rings a check-in, a family alert rings a family alarm. */
  @Test fun pushRings() {
    // The stored title, not any title in the push, is expected on a check-in ring.
    AlarmCore.prefs(app).edit().putString("elderTitle", "Bonjour").apply()
    val body = """{"type":"CHECKIN_ALARM","step":"2"}"""
    push("body" to body, "message" to "Check in")
    val ring = started().single()
    // The raw body string is passed on unchanged as the payload, and the push's "message" becomes
    // the ring's body.
    assertEquals(listOf("checkin", "Bonjour", "Check in", body),
      listOf("kind", "title", "body", "payload").map { ring.getStringExtra(it) })

    push("body" to """{"type":"ELDERSAFE_ALERT","escalationId":"e1"}""", "title" to "Alert")
    val family = started().single()
    // No "message" gives an empty body, and the title comes from the push's "title".
    assertEquals(listOf("family", "Alert", ""), listOf("kind", "title", "body").map { family.getStringExtra(it) })
    // A family alarm is expected to carry a level of 1.
    assertEquals(1f, family.getFloatExtra("level", 0f))
  }

  @Test fun otherPushesRingNothing() {
    // An alert with no escalationId rings nothing, nor do an unknown type, a body that is not JSON
    // or a push with no body.
    push("body" to """{"type":"ELDERSAFE_ALERT"}""")
    push("body" to """{"type":"OTHER"}""")
    push("body" to "not json")
    push("title" to "no body")
    assertEquals(emptyList<Intent>(), started())
  }

  @Test fun checkinDoneStopsAndCancelsThatDay() {
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    val at = System.currentTimeMillis() + 60_000
    // Two alarms on the same day, with suffixes -1 and -10, and one on the next day.
    for (id in listOf("nivyn-forgot-checkin-2026-12-15-1", "nivyn-forgot-checkin-2026-12-15-10", "nivyn-forgot-checkin-2026-12-16-1"))
      // Scheduled directly through AlarmCore, not through the bridge.
      AlarmCore.schedule(app, id, at, "T", "B")
    push("body" to """{"type":"CHECKIN_DONE","dayKey":"2026-12-15"}""")
    // The push starts only a stop, and every alarm of that day key is cancelled, including the -10
    // one.
    assertEquals(listOf(AlarmService.ACTION_STOP), started().map { it.action })
    assertEquals(setOf("nivyn-forgot-checkin-2026-12-16-1"), AlarmCore.prefs(app).getStringSet("ids", null))

    push("body" to """{"type":"CHECKIN_DONE","dayKey":""}""")
    // An empty day key cancels nothing, so the one remaining id stays.
    assertEquals(1, AlarmCore.prefs(app).getStringSet("ids", null)!!.size)
  }
}
