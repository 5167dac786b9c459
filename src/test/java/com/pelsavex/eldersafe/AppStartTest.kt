/*
 * Starts the app as a launcher does. The launch intent comes from the manifest, its activity class
 * is loaded by name, and the activity is driven to the resumed stage. The React host's package
 * list is expected to hold the app's own NivynAlarmPackage, and the activity's delegate to name
 * the JS component "main". The printed line only reports what started.
 */
package com.pelsavex.eldersafe

import android.app.Activity
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  /** Job 1: the launcher entry of the manifest, started as a tap on the app's icon starts it. */
  @Test fun launcherStartsTheApp() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(launch.component!!.className) as Class<Activity>
    // setup() runs create, start, postCreate, resume and makes the activity visible.
    val activity = Robolectric.buildActivity(cls, launch).setup().get() as MainActivity
    // androidx.test's monitor records the lifecycle stage that Robolectric drove the activity to.
    val stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity)
    // Simple class names keep the check independent of each package's Java package.
    val packages = app.reactHost.packages.map { it.javaClass.simpleName }
    println("started ${app.javaClass.simpleName} with packages $packages; ${cls.simpleName} resumed: " +
      "$stage, React component \"${activity.reactActivityDelegate.mainComponentName}\"")
    assertEquals(Stage.RESUMED, stage)
    assertTrue(packages.contains("NivynAlarmPackage"))
    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
  }

  /** Job 2: above Android 11 the back press takes the default path, which finishes the activity. */
  @Test fun backPress() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Called directly; finishing shows that the press reached the default handler instead of being
    // swallowed.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }
}
