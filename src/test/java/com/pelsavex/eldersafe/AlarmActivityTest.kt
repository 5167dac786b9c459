/*
 * Builds AlarmActivity under Robolectric from the intent AlarmCore.activityIntent makes and reads
 * its layout by position, so the helpers break if the order of the root's children changes.
 * Children 1 to 3 are read as text, and child 3, the button, is also the one pressed. A press is
 * expected to start AlarmService with ACTION_STOP and to open MainActivity through an eldersafe
 * alarm-ack link, but only once the keyguard is gone.
 */
package com.pelsavex.eldersafe

import android.app.KeyguardManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
  private val app = Js.app
  private val keyguard = shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)

  private fun screen(kind: String) =
    Robolectric.buildActivity(AlarmActivity::class.java, AlarmCore.activityIntent(app, kind, "Title", "Body", null)).setup().get()

  /**
   * The root is the first child of the content frame, the view the activity set as its content.
   */
  private fun root(activity: AlarmActivity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup

  /**
   * Gives title, body and the button's label, in that order; child 0 is never read.
   */
  private fun texts(activity: AlarmActivity) = (1..3).map { (root(activity).getChildAt(it) as TextView).text.toString() }

  private fun press(activity: AlarmActivity) = root(activity).getChildAt(3).performClick()

  /** Job 10: the alarm screen shows the alarm; its button stops it and opens the app. */
  @Test fun alarmScreen() {
    // Written before the screen is built, so the button of a check-in shows this stored label.
    AlarmCore.prefs(app).edit().putString("ok", "Ça va").apply()
    val activity = screen("checkin")
    assertEquals(listOf("Title", "Body", "Ça va"), texts(activity))
    press(activity)
    assertEquals(AlarmService.ACTION_STOP, shadowOf(app).nextStartedService.action)
    val open = shadowOf(app).nextStartedActivity
    // The t parameter's value is not compared, only the prefix up to it.
    assertTrue(open.dataString!!.startsWith("eldersafe://alarm-ack?kind=checkin&t="))
    // Resolving through the package manager checks that the manifest routes this link to
    // MainActivity.
    assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
    assertTrue(activity.isFinishing)
  }

  /** With the keyguard locked, the app opens only once it is dismissed; a cancel just closes the screen. */
  @Test fun lockedScreen() {
    keyguard.setKeyguardLocked(true)
    val activity = screen("family")
    assertEquals("Open NiVyn", texts(activity)[2])
    press(activity)
    // While locked the press only asks for the keyguard to be dismissed, so nothing opens yet.
    assertNull(shadowOf(app).nextStartedActivity)
    // Unlocking the shadow keyguard completes the pending dismiss request, and only then is the
    // app opened.
    keyguard.setKeyguardLocked(false)
    assertEquals("eldersafe", shadowOf(app).nextStartedActivity.scheme)
    assertTrue(activity.isFinishing)

    keyguard.setKeyguardLocked(true)
    val cancelled = screen("family")
    press(cancelled)
    keyguard.setKeyguardLocked(true) // still locked: the user cancelled the unlock
    assertNull(shadowOf(app).nextStartedActivity)
    // The screen closes whether the unlock succeeded or was cancelled.
    assertTrue(cancelled.isFinishing)
  }
}
