// Stand-in for Expo's SplashScreenManager (Expo's modules are served only as Gradle sources): no
// splash screen is drawn here.
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  fun registerOnActivity(activity: Activity) {}
}
