/*
 * Hosts the React Native UI under the JS component name "main", with the splash screen registered
 * first. On Android 11 and below, back sends the task to the background instead of closing it
 * where it can.
 */
package com.pelsavex.eldersafe

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    SplashScreenManager.registerOnActivity(this)
    // Passing null instead of savedInstanceState means no saved state is restored, so the React
    // tree always starts fresh after the process is recreated.
    super.onCreate(null)
  }

  override fun getMainComponentName(): String = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              fabricEnabled
          ){})
  }

  /**
   * On Android 11 and below, the back button moves the task to the background instead of
   * finishing the root activity when possible.
   */
  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // moveTaskToBack returns false when this activity is not the root of its task; only then
      // does the default back handling run.
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }

      return
    }


    super.invokeDefaultOnBackPressed()
  }
}
